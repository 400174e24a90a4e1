/*
 * Lays out a form of moveout parameters beside tabs holding the gather and profile pick panels,
 * and keeps a SagRenderer guide layer on the gather panel's map in step with the form. apply reads
 * each field through CursorUi.clampDoubleField with the default and bounds shown, puts t0,
 * velocity and stretch into the guide's tension, span and percent, sets the plane's two ranges
 * from the offset and time fields and redraws. Picks on the gather panel reach onEvent from the
 * model's two mouse-button listeners; each rewrites a field, then apply runs again.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 * The stacking-velocity picker: a gather's offset-time plane, time down, on the pick panel of the
 * pick widget, with the moveout guide (SagRenderer) t(x) = sqrt(t0^2 + (1000 x / v)^2) of a zero-offset
 * time t0 (ms) and a velocity v (m/s), drawn up to its stretch limit. The second mouse button picks
 * t0 at the pointer's time; the first picks a point (x, t) of the event, which gives v for that t0.
 * The profiles' pick panel is the second tab.
 */
public class StackingVelocityPickerWidget extends JSplitPane implements ActionListener, Listener2 {

    protected JTextField t0Field = new JTextField("500");
    protected JTextField velocityField = new JTextField("2000");
    protected JTextField stretchField = new JTextField("25");
    protected JTextField offsetField = new JTextField("3000");
    protected JTextField timeField = new JTextField("2000");
    protected JButton applyButton = new JButton("Apply");
    protected SagRenderer guide = new SagRenderer();
    protected BasicPickWidget_MultiplePanel gatherPanel = new BasicPickWidget_MultiplePanel();
    protected BasicPickWidget_MultipleProfilePanel profilePanel = new BasicPickWidget_MultipleProfilePanel();

    public StackingVelocityPickerWidget() {
        super(JSplitPane.HORIZONTAL_SPLIT);
        try {
            GridBuilder form = new GridBuilder(0, null);
            int row = 0;
            form.addRow(row++, new JLabel("t0 (ms)"), t0Field);
            form.addRow(row++, new JLabel("Velocity (m/s)"), velocityField);
            form.addRow(row++, new JLabel("Stretch limit (%)"), stretchField);
            form.addRow(row++, new JLabel("Offsets to (m)"), offsetField);
            form.addRow(row++, new JLabel("Times to (ms)"), timeField);
            form.addRow(row++, new JLabel(" "), applyButton);
            applyButton.addActionListener(this);
            setLeftComponent(form);

            JTabbedPane tabs = new JTabbedPane();
            tabs.addTab("Gather", gatherPanel);
            tabs.addTab("Profiles", profilePanel);
            setRightComponent(tabs);

            LayerStack stack = gatherPanel.mapView.getLayerStack();
            stack.addLayer(guide, -9999);
            stack.getSettings().setMode(Basemap.Inverted);
            gatherPanel.model.kindOne.addListener(this);
            gatherPanel.model.kindTwo.addListener(this);
            // Run once here so the guide and plane match the starting field texts.
            apply();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /** The guide and the plane's extent from the fields. */
    public void apply() {
        guide.tension = CursorUi.clampDoubleField(t0Field, 500, 0, 20000);
        guide.span = CursorUi.clampDoubleField(velocityField, 2000, 100, 20000);
        guide.percent = CursorUi.clampDoubleField(stretchField, 25, 0, 500);
        Transform plane = gatherPanel.mapView.getLayerStack().getSettings();
        plane.setStartRange(true, 0, CursorUi.clampDoubleField(offsetField, 3000, 10, 100000));
        plane.setEndRange(true, 0, CursorUi.clampDoubleField(timeField, 2000, 10, 100000));
        gatherPanel.mapView.getLayerStack().refresh();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            apply();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public void onEvent(Object source, Object data) {
        try {
            // Only the gather model's listeners are registered; any other sender fails the cast,
            // which is logged.
            MouseButtonListener pick = (MouseButtonListener) source;
            // timeValue is used as the offset x and levelValue as the time t.
            double x = pick.timeValue;
            double t = pick.levelValue;
            if (pick == gatherPanel.model.kindTwo) {
                // The pointer's time becomes t0, shown with one decimal.
                t0Field.setText(NameValidator.format(t, 1));
            } else if (t > guide.tension && x > 0) {
                // From t = sqrt(t0^2 + (1000 x / v)^2): t0 500, x 1000, t 1000 give sqrt(750000)
                // about 866 and v about 1154.7.
                velocityField.setText(NameValidator.format(1000 * x / Math.sqrt(t * t - guide.tension * guide.tension), 1));
            }
            // Runs after every pick, even one that changed no field.
            apply();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
