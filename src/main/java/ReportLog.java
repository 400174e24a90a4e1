/*
 * Puts one Report in a scroll pane with a preferred size of 600 by 300, and Report.end shows this
 * pane in its dialog.
 */
import java.awt.Dimension;

import javax.swing.JScrollPane;

/** The report of the program: the summaries that commands write, one section each, in a scrolled text. */
public class ReportLog extends JScrollPane {

    protected final Report report = new Report();

    public ReportLog() {
        setViewportView(report);
        setPreferredSize(new Dimension(600, 300));
    }

    public Report getReport() {
        return report;
    }
}
