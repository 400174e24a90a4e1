/*
 * Lays a single button above the delay-time profiles; the button opens a layered-model
 * ModelConfigDialog with linear geometry.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The interactive delay-time model widget: the profiles through the delay-time model
 * (DelayTimeModelProfileWidget), and the layered model made from a pick set (ModelConfigDialog).
 */
public class TomoInteractiveModelWidget_DT extends FormPanel2 implements ActionListener {

    protected DelayTimeModelProfileWidget profiles = new DelayTimeModelProfileWidget();

    public TomoInteractiveModelWidget_DT() {
        super(Orientation.Vertical, 0, null);
        // A failure while building is logged, leaving the panel partly built.
        try {
            addPanel(Orientation.Horizontal, 0, null, 0).addButton("Layered model from picks", this, 0);
            addComponent(profiles, 10);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            // The dialog's outcome is not read, so nothing on this widget changes after it closes.
            new ModelConfigDialog(ModelType.Layered, Geometry.Linear).showDialog();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}
