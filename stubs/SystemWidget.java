// Stand-in for the system widget that AppMenu opens by class name: no part of the program's code belongs
// to it. It opens as a desktop frame that says it is a stand-in, and shows nothing else.
import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class SystemWidget extends JPanel {

    public SystemWidget() {
        super(new BorderLayout());
        add(new JLabel("System: a stand-in, not part of this program's code", JLabel.CENTER), BorderLayout.CENTER);
    }
}
