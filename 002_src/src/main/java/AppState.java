import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/** The panel of a processing sequence: the chain of plug-ins a widget runs its traces through. */
public class AppState extends JPanel {

    public static int flowState;
    public static int counter;
    public static int mode;

    protected final Status status;

    public AppState(String title, Status status) {
        super(new BorderLayout());
        this.status = status;
        setBorder(BorderFactory.createTitledBorder(title));
    }
}
