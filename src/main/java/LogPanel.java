import java.io.RandomAccessFile;
import java.nio.charset.Charset;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** The text header of a session file (its first 3200 bytes, 40 lines of 80 characters, EBCDIC or ASCII). */
public class LogPanel extends JScrollPane {

    protected JTextArea text = new JTextArea();

    public LogPanel(DataFile session) {
        text.setEditable(false);
        text.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 12));
        setViewportView(text);
        try {
            if (!session.isReadable())
                return;
            byte[] header = new byte[3200];
            try (RandomAccessFile raf = new RandomAccessFile(session.getFileName(), "r")) {
                raf.readFully(header);
            }
            // an EBCDIC header begins with 'C' (0xC3), as its lines are numbered C1 to C40
            Charset charset = header[0] == (byte) 0xC3 ? Charset.forName("IBM037") : Charset.forName("ISO-8859-1");
            String all = new String(header, charset);
            for (int line = 0; line < 40; line++)
                text.append(all.substring(80 * line, 80 * line + 80).replace('\0', ' ').replaceAll("\\s+$", "") + "\n");
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
