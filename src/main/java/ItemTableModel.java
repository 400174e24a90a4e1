/*
 * Creates an EnsembleCrawler for the owning panel and shows its results list, one BufferState per
 * row. Rows are read live from that list, so its current size is the row count at each call.
 */
import javax.swing.table.AbstractTableModel;

/** The candidate ensembles of a scan, one row each: level, trace count, first and last trace, time window. */
public class ItemTableModel extends AbstractTableModel {

    protected static final String[] COLUMNS = { "level", "traces", "first trace", "last trace", "start", "end" };

    public EnsembleCrawler crawler;

    public ItemTableModel(CrawlPanel owner) {
        crawler = new EnsembleCrawler(owner);
    }

    public int getRowCount() {
        return crawler.results.size();
    }

    public int getColumnCount() {
        return COLUMNS.length;
    }

    @Override
    public String getColumnName(int column) {
        return COLUMNS[column];
    }

    public Object getValueAt(int row, int column) {
        BufferState state = crawler.results.get(row);
        switch (column) {
            case 0: return state.level;
            // index is the number of traces in the ensemble.
            case 1: return state.index;
            // Stored trace numbers are zero-based and shown one-based. The last trace is read at
            // index-1, so a row needs at least one trace.
            case 2: return state.timestamps[0] + 1;
            case 3: return state.timestamps[state.index - 1] + 1;
            case 4: return state.startTime;
            default: return state.endTime;
        }
    }
}
