/*
 * Lets the user pick a geometry and create a model through ModelConfigDialog, then shows the
 * current model in a LayerSettingsPanel placed below the toolbar. Construction builds a horizontal
 * bar holding the geometry box and the New model button, adds the settings panel, and shows the
 * model once. actionPerformed shows the model again only when the dialog was accepted; a cancelled
 * dialog leaves the panel as it was.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;

/**
 * The FWI model viewer: makes a full-waveform inversion model (ModelConfigDialog) and shows the
 * current one's layers on the map of its layer settings panel.
 */
public class Workspace2 extends FormPanel2 implements ActionListener {

    public static int loopBreak;

    /**
     * Offers every Geometry constant; the selected one is passed to the dialog when a model is
     * made.
     */
    protected JComboBox<Geometry> geometryBox = new JComboBox<Geometry>(Geometry.values());
    protected JButton newButton;
    protected LayerSettingsPanel settingsPanel;

    public Workspace2() {
        super(Orientation.Vertical, 0, null);
        try {
            FormPanel2 bar = addPanel(Orientation.Horizontal, 0, null, 0);
            bar.addComponent(geometryBox, 0);
            newButton = bar.addButton("New model", this, 0);
            bar.addSpacer(10);
            settingsPanel = new LayerSettingsPanel(this, true);
            addComponent(settingsPanel, 10);
            showModel();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /** Lists the current model's levels and draws its layers. */
    public void showModel() {
        // ignoreEvents is raised around refreshValues so that filling the panel's controls is not
        // handled as user edits; applyToMap then draws once with the refreshed values.
        settingsPanel.ignoreEvents = true;
        settingsPanel.refreshValues();
        settingsPanel.ignoreEvents = false;
        settingsPanel.applyToMap();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            // The model type is always FWI3D; only the geometry comes from the box.
            ModelConfigDialog dialog = new ModelConfigDialog(ModelType.FWI3D, (Geometry) geometryBox.getSelectedItem());
            dialog.showDialog();
            if (dialog.accepted) {
                showModel();
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}
