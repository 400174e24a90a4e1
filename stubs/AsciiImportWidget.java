// Stand-in for the ASCII import widget that the project view opens: the first commit holds none of its
// parts. It opens as a desktop frame that says it is a stand-in, and imports nothing.
import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class AsciiImportWidget extends JPanel {

    public AsciiImportWidget() {
        super(new BorderLayout());
        add(new JLabel("ASCII import: a stand-in, not part of this program's code", JLabel.CENTER), BorderLayout.CENTER);
    }
}
