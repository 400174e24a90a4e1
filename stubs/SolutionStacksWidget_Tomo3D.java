// Stand-in for the tomography solution stacks that the tomography menu (WidgetMenu2) opens: the first commit holds
// none of its parts. It opens as a desktop frame that says it is a stand-in, and shows nothing else.
import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class SolutionStacksWidget_Tomo3D extends JPanel {

    public SolutionStacksWidget_Tomo3D() {
        super(new BorderLayout());
        add(new JLabel("Tomography solution stacks: a stand-in, not part of this program's code", JLabel.CENTER), BorderLayout.CENTER);
    }
}
