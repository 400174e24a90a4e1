/*
 * Walks header values loaded for every trace and closes a run each time the shot value changes;
 * each closed run becomes a level-1 candidate. When recursive, the run is cut again at breaks in
 * the receiver sequence into level-2 candidates. results is cleared at each run, and progress is
 * reported as runs close.
 */
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Scans the project's traces, in file order, for candidate ensembles: runs of traces of one shot record.
 * Recursive, it also splits each run where its channel numbers stop rising by one, as a second level.
 * A candidate keeps its traces' positions and count, and the time window of their samples.
 */
public class EnsembleCrawler {

    public ArrayList<BufferState> results = new ArrayList<BufferState>();
    public boolean recursive;
    protected final CrawlPanel owner;

    public EnsembleCrawler(CrawlPanel owner) {
        this.owner = owner;
    }

    /** Finds up to maxCount candidates of the first level, and their parts where recursive. */
    public void run(ProgressListener progress, int maxCount) throws Exception {
        results.clear();
        AppContext app = AppContext.getInstance();
        DataFile store = app.getDataStore();
        DataSet2 headers = new DataSet2();
        // Headers only, without samples, for every trace.
        app.loadRows(headers, 0, store.getRecordCount(), false);
        RecordFormat format = store.getRecordFormat();
        // Time of the last sample, e.g. 1001 samples at interval 4000 give 4.0.
        double end = (format.sampleCount - 1) * format.sampleInterval / 1000.0;
        int shot = headers.getColumns().indexOf("", DataUtils.SHOT_COLUMN);
        int channel = headers.getColumns().indexOf("", DataUtils.RECEIVER_COLUMN);
        int first = 0, found = 0;
        // i runs up to size so the final run is closed too; a missing shot column (-1) finds
        // nothing.
        for (int i = 1; i <= headers.size() && found < maxCount && shot >= 0; i++) {
            if (i < headers.size() && value(headers, i, shot) == value(headers, first, shot))
                continue;
            add(1, first, i, end);
            found++;
            int part = first;
            // k runs up to i so the last part is closed as well.
            for (int k = first + 1; recursive && channel >= 0 && k <= i; k++) {
                if (k < i && value(headers, k, channel) == value(headers, k - 1, channel) + 1)
                    continue;
                // A run with no break is skipped here, as it would equal its level-1 candidate.
                if (part > first || k < i)
                    add(2, part, k, end);
                part = k;
            }
            progress.setProgress(100.0 * i / headers.size());
            first = i;
        }
    }

    static int value(DataSet2 set, int index, int column) {
        return set.getChannel(index).getValues().getInt(column);
    }

    /** The candidate of the traces at positions from to to - 1. */
    protected void add(int level, int from, int to, double endTime) {
        BufferState state = new BufferState(owner);
        state.level = level;
        state.index = to - from;
        state.timestamps = new long[to - from];
        Arrays.setAll(state.timestamps, k -> from + k);
        state.startTime = 0;
        state.endTime = endTime;
        results.add(state);
    }
}
