// Stand-in for the ensemble snapshot viewer that the widgets menu (WidgetMenu) opens: the first commit holds
// none of its parts. It opens as a desktop frame that says it is a stand-in, and shows nothing else.
import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class Java2D_EnsembleSnapshotViewerWidget extends JPanel {

    public Java2D_EnsembleSnapshotViewerWidget() {
        super(new BorderLayout());
        add(new JLabel("Ensemble snapshot viewer: a stand-in, not part of this program's code", JLabel.CENTER), BorderLayout.CENTER);
    }
}
