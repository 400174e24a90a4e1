/*
 * Collects report text in sections: a title line, then lines indented by two spaces, then a blank
 * line. After the blank line, the enclosing ReportLog is shown in a message dialog.
 */
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/** The text of the report: a section is begun with its title, takes lines, and is shown when it ends. */
public class Report extends JTextArea {

    public Report() {
        setEditable(false);
    }

    public void begin(String title) {
        append(title + "\n");
    }

    public void addLine(String line) {
        append("  " + line + "\n");
    }

    public void end() {
        append("\n");
        JOptionPane.showMessageDialog(AppContext.getInstance().getFrame(), SwingUtilities.getAncestorOfClass(ReportLog.class, this), "Report", JOptionPane.PLAIN_MESSAGE);
    }
}
