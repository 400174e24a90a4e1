import java.awt.BorderLayout;

import javax.swing.JPanel;

/** The content panel of the modelling window (MainFrame), also opened as a desktop widget. */
public class MainPanel extends JPanel {

    public MainPanel() {
        super(new BorderLayout());
        add(new MainTabbedPane(getClass().getName()));
    }
}
