// Stand-in for the system widget that AppMenu opens by class name: no part of the program's code belongs
// to it. It opens as a desktop frame and shows the Java runtime the program runs on.
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class SystemWidget extends JPanel {

    public SystemWidget() {
        super(new GridLayout(0, 1));
        Runtime runtime = Runtime.getRuntime();
        add(new JLabel("Java " + System.getProperty("java.version") + ", " + System.getProperty("os.name") + " " + System.getProperty("os.arch")));
        add(new JLabel(runtime.availableProcessors() + " processors"));
        add(new JLabel((runtime.totalMemory() - runtime.freeMemory()) / 1048576 + " of " + runtime.maxMemory() / 1048576 + " MB memory in use"));
    }
}
