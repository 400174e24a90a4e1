// Stand-in for the stack profile composite that the widgets menu (WidgetMenu) opens: the first commit holds
// none of its parts. It opens as a desktop frame that says it is a stand-in, and shows nothing else.
import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class StackProfileCompositeWidget extends JPanel {

    public StackProfileCompositeWidget() {
        super(new BorderLayout());
        add(new JLabel("Stack profile composite: a stand-in, not part of this program's code", JLabel.CENTER), BorderLayout.CENTER);
    }
}
