/*
 * Keeps a single help window, which is built on the first show and reused afterwards. The window
 * is raised to the front on every call.
 */
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

/** The help window: the help page that ships beside the program's classes (help.html), read only. */
public class HelpViewer {

    static JFrame frame;

    public static void show() {
        try {
            if (frame == null) {
                JEditorPane page = new JEditorPane();
                page.setEditable(false);
                URL url = HelpViewer.class.getResource("help.html");
                // If the resource is missing, the window still opens, showing an empty page.
                if (url != null)
                    page.setPage(url);
                frame = new JFrame();
                frame.add(new JScrollPane(page));
                frame.setSize(700, 800);
                frame.setLocationRelativeTo(null);
            }
            // Runs on every call, so a window the user closed reopens with its old content.
            frame.setVisible(true);
            frame.toFront();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
