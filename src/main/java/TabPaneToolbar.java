/*
 * Builds a tab header row for a JTabbedPane: a transparent, left-aligned FlowLayout with no gaps
 * that holds a TabTitleLabel tied to the pane, padded 5 pixels on the right, followed by a
 * TabHeaderButton. The whole row gets 2 pixels of top padding. The pane is held only weakly, and
 * one HoverBorderListener instance is shared by all toolbars through getMouseListener.
 */
import java.awt.FlowLayout;
import java.awt.event.MouseListener;
import java.lang.ref.WeakReference;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

@SuppressWarnings("serial")
public class TabPaneToolbar extends JPanel {
    protected WeakReference<JTabbedPane> tabbedPaneRef;

    private static final MouseListener mouseListener;
    private static final String errorMessage;

    static {
        errorMessage = decode("");
        // Created once in the static block, so every toolbar and caller of getMouseListener gets
        // the same listener instance.
        mouseListener = new HoverBorderListener();
    }

    // XOR-decodes an obfuscated string literal
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 49;
                    break;
                case 1:
                    key = 78;
                    break;
                case 2:
                    key = 119;
                    break;
                case 3:
                    key = 20;
                    break;
                default:
                    key = 27;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public TabPaneToolbar(JTabbedPane pane) {
        super(new FlowLayout(FlowLayout.LEFT, 0, 0));

        try {
            if (pane == null) {
                // This exception is caught and logged just below, so a null pane still yields a
                // toolbar, one with no children and a null tabbedPaneRef.
                throw new NullPointerException(errorMessage);
            }
            // A weak reference, so the toolbar does not keep the tabbed pane alive on its own.
            tabbedPaneRef = new WeakReference<JTabbedPane>(pane);

            setOpaque(false);
            JLabel label = new TabTitleLabel(this, pane);
            add(label);
            label.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
            add(new TabHeaderButton(this));

            setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
        } catch (Exception exc) {
            ErrorLogger.log(exc);
        }
    }

    static MouseListener getMouseListener() {
        return mouseListener;
    }
}
