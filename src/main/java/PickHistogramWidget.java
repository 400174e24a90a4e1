/*
 * Builds a vertical form holding an open button, the histogram and a readout label. The button
 * asks for a file, and open reads it as an IntArrayFile and gives it to the histogram. The
 * histogram's selection notifier calls onEvent, which writes the chosen bar's number and value
 * into the readout.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.RandomAccessFile;

import javax.swing.JButton;
import javax.swing.JLabel;

/**
 * The pick histogram: pick counts read from a counts file (IntArrayFile), drawn by HistogramPanel;
 * the bar under the pointer is read out below it.
 */
public class PickHistogramWidget extends FormPanel2 implements ActionListener, Listener2 {

    protected JButton openButton;
    protected HistogramPanel histogram = new HistogramPanel(this);
    protected JLabel readout = new JLabel(" ");

    public PickHistogramWidget() {
        super(Orientation.Vertical, 0, null);
        try {
            openButton = addButton("Open counts", this, 0);
            histogram.barColor = Color.white;
            histogram.selectionNotifier.addListener(this);
            addComponent(histogram, 10);
            addComponent(readout, 0);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public void open(String path) throws Exception {
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            IntArrayFile counts = new IntArrayFile(file);
            // A file that does not load clears the histogram instead of keeping the previous
            // counts.
            histogram.data = counts.loaded ? counts : null;
            // The readout shows the file's own label, or a message naming the path that failed.
            readout.setText(counts.loaded ? counts.label : path + ": not a counts file");
        }
        histogram.repaint();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            String path = FileDialogs.chooseFile();
            // A null path means no file was chosen, and then nothing changes.
            if (path != null) {
                open(path);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public void onEvent(Object source, Object data) {
        int i = histogram.selectedIndex;
        // An index past the end of the values leaves the readout unchanged. The text is 1-based,
        // so index 0 shows as "1: value".
        if (histogram.data != null && i < histogram.data.values.length) {
            readout.setText((i + 1) + ": " + histogram.data.values[i]);
        }
    }
}
