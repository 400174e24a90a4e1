/*
 * A dialog type carrying one static, process-wide checkEnabled flag.
 */
import javax.swing.JDialog;

/** The dialog that owns DataTypePanel rows. */
public class DataTypeDialog extends JDialog {

    public static boolean checkEnabled;
}
