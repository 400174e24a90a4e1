/*
 * Builds a bar with a geometry choice and a New model button above an EikonalControlPanel, and
 * shows the current model once at construction. The button opens a ModelConfigDialog for the
 * chosen geometry and shows the model again only when the dialog is accepted.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;

/**
 * The 3-D eikonal tomography widget: makes an eikonal model (ModelConfigDialog) and shows the
 * current one's layers on the map of its control panel.
 */
public class TomoEikonal3DWidget extends FormPanel2 implements ActionListener {

    public static boolean breakFlag;

    /**
     * Lists every Geometry value; the first one is selected until the user picks another.
     */
    protected JComboBox<Geometry> geometryBox = new JComboBox<Geometry>(Geometry.values());
    protected JButton newButton;
    protected EikonalControlPanel controlPanel;

    public TomoEikonal3DWidget() {
        super(Orientation.Vertical, 0, null);
        try {
            FormPanel2 bar = addPanel(Orientation.Horizontal, 0, null, 0);
            bar.addComponent(geometryBox, 0);
            // It is the only button this widget listens to, so actionPerformed never checks the
            // event source.
            newButton = bar.addButton("New model", this, 0);
            bar.addSpacer(10);
            controlPanel = new EikonalControlPanel(this, false, false);
            addComponent(controlPanel, 10);
            showModel();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /** Lists the current model's levels and draws its layers. */
    public void showModel() {
        // ignoreEvents is held true only while populateLevels refills the levels; the layers are
        // then rebuilt once.
        controlPanel.ignoreEvents = true;
        controlPanel.populateLevels();
        controlPanel.ignoreEvents = false;
        controlPanel.rebuildLayers();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            ModelConfigDialog dialog = new ModelConfigDialog(ModelType.Eikonal3D, (Geometry) geometryBox.getSelectedItem());
            dialog.showDialog();
            if (dialog.accepted) {
                showModel();
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}
