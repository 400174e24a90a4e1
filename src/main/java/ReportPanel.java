/*
 * Shows a read-only text summary of a trace file's format; a file that can't be read shows only
 * its name and a note.
 */
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** What the header of a session file tells: its path, records, samples, sample interval, sample format and byte order. */
public class ReportPanel extends JScrollPane {

    protected JTextArea text = new JTextArea();

    public ReportPanel(DataFile session) {
        text.setEditable(false);
        setViewportView(text);
        // Read before the readability check, but used only when the file is readable.
        RecordFormat format = session.getRecordFormat();
        text.append("file: " + session.getFileName() + "\n");
        if (!session.isReadable()) {
            text.append("not a readable trace file\n");
            return;
        }
        text.append("records: " + session.getRecordCount() + "\n");
        text.append("samples per record: " + format.sampleCount + "\n");
        text.append("sample interval (us): " + format.sampleInterval + "\n");
        // A format code without a known sample type prints as null.
        text.append("sample format: " + format.sampleType() + "\n");
        text.append("byte order: " + format.order + "\n");
    }
}
