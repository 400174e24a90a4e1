/*
 * Each added title becomes a child of a hidden root, and its page becomes a card named after that
 * child's position. Choosing a title shows the card of the same position, and the first page added
 * is selected, and so shown, at once.
 */
import java.awt.BorderLayout;
import java.awt.CardLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/** A tree of page titles above the page of the chosen title. */
public class TreeView extends JPanel implements TreeSelectionListener {

    protected DefaultMutableTreeNode root = new DefaultMutableTreeNode();
    protected DefaultTreeModel model = new DefaultTreeModel(root);
    protected JTree tree = new JTree(model);
    protected CardLayout cards = new CardLayout();
    protected JPanel pages = new JPanel(cards);

    public TreeView() {
        super(new BorderLayout());
        tree.setRootVisible(false);
        tree.addTreeSelectionListener(this);
        add(new JScrollPane(tree), BorderLayout.NORTH);
        add(pages, BorderLayout.CENTER);
    }

    public void addPage(String title, JComponent page) {
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(title);
        model.insertNodeInto(node, root, root.getChildCount());
        // Just inserted at the end, the node's index is the child count minus one, which becomes
        // the card's name.
        pages.add(page, Integer.toString(root.getIndex(node)));
        // The root is hidden, so it is expanded to keep its new child listed.
        tree.expandPath(new TreePath(root.getPath()));
        if (root.getChildCount() == 1) tree.setSelectionPath(new TreePath(node.getPath()));
    }

    @Override
    public void valueChanged(TreeSelectionEvent e) {
        TreePath path = e.getNewLeadSelectionPath();
        // A cleared selection leaves the current page showing.
        if (path == null) return;
        int index = root.getIndex((DefaultMutableTreeNode) path.getLastPathComponent());
        if (index >= 0) cards.show(pages, Integer.toString(index));
    }
}
