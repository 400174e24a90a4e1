/*
 * Writes plain text through one PrintWriter: writeHeader once, writeDataSet for each data set,
 * then close, which flushes and closes the file.
 */
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * A text export of velocity picks: a header, then per data set a line with its id and position
 * and its picks, one line of values per channel.
 */
public class ExportWriter {

    protected PrintWriter out;
    protected int columnCount;

    public ExportWriter(String fileName, int columnCount) throws Exception {
        this.out = new PrintWriter(new FileWriter(fileName));
        this.columnCount = columnCount;
    }

    public void writeHeader(String title, String keyName, int rows) {
        out.println(title);
        // Second header line: key name, row count, column count.
        out.println(keyName + " " + rows + " " + columnCount);
    }

    public void writeDataSet(DataSet2 dataSet, int id, int x, int y) {
        // One line per data set: id, x, y, then its channel count, which tells how many value
        // lines follow.
        out.println(id + " " + x + " " + y + " " + dataSet.size());
        for (int i = 0; i < dataSet.size(); i++) {
            ChartRow values = dataSet.getChannel(i).getValues();
            StringBuilder line = new StringBuilder();
            for (int c = 0; c < columnCount; c++)
                line.append(c == 0 ? "" : " ").append(values.getDouble(c));
            out.println(line);
        }
    }

    public void close() {
        out.close();
    }
}
