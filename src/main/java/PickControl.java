/*
 * An empty Swing panel subclass that adds no behaviour of its own.
 */
import javax.swing.JPanel;

public class PickControl extends JPanel {
}
