import javax.swing.JPanel;

/** The panel that owns ManagerFormControls. */
public class ManagerPanel extends JPanel {
}
