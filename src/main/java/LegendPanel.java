import javax.swing.JPanel;

public class LegendPanel extends JPanel {
}
