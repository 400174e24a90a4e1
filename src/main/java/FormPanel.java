/*
 * A GridBuilder of two-column rows bound to the node for group taken from parentFd. addRow puts
 * two components in columns 0 and 1 of one row and passes weightx only for the second, where the
 * first gets 0.
 */
import javax.swing.JComponent;

/**
 * A grid form bound to a node of a FormModel: the node named by group holds its values,
 * dataKey and itemKey name the stored column it works on, and parentListener hears its changes.
 */
public class FormPanel extends GridBuilder {

    protected int rowIndex;
    protected int weightx;
    protected FormModel model;
    protected String dataKey;
    protected String itemKey;
    protected Listener2 parentListener;

    public FormPanel(String title, int weightx, FormModel parentFd, Listener2 parentListener, String group,
            String sgItem, String saItem, String sItem) {
        super(0, title);
        this.weightx = weightx;
        this.model = parentFd.getNode(group);
        this.parentListener = parentListener;
        this.dataKey = sgItem;
        this.itemKey = saItem;
    }

    public void addRow(int row, JComponent a, JComponent b) {
        addCell(a, row, 0, 0, 0);
        addCell(b, row, 1, 0, weightx);
    }
}
