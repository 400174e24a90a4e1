/**
 * Runs a multi-pass sampling job. compute finds a control-point source by sourceName, takes the
 * current layer as target and builds a fresh Sampler from them plus the order, rate and frequency
 * fields. Each pass reads the data table in 1000-row chunks into one reused DataSet2, maps each
 * chunk through processor, feeds the result to the sampler and then closes the pass with
 * finishPass. Passes repeat while the sampler reports another and the task is not cancelled. load
 * separately builds outputName from the data directory, a fixed subfolder and name.
 */
public class FilterTask extends Task2 {
    public String sourceName;
    public String name;
    public String description;
    public String outputName;
    public Layer target;
    public int order = 1;
    public float threshold = 4.0f;
    public float offset = 0.0f;
    public float maxValue = 1000.0f;
    public double minRate = 33.0;
    public double maxRate = 1200.0;
    public double maxFrequency = 7000.0;
    /**
     * Must be assigned before compute runs, since every loaded chunk goes through its map; a null
     * here ends compute through the catch, which returns false.
     */
    public Mapper processor;
    public Sampler sampler;
    public int passes = 5;
    public FormModel stats = new FormModel();
    /**
     * Text table filled by the static block: entry 2 is the title, entry 1 the status format
     * taking the pass number and pass count, and entry 0 the output subfolder used by load.
     */
    private static final String[] strings;

    /**
     * Marks the task active and not cancelable, with a buffer size of 1024; any failure is logged
     * instead of thrown.
     */
    public FilterTask() {
        try {
            this.active = true;
            this.title = FilterTask.strings[2];
            this.cancelable = false;
            this.bufferSize = 1024;
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public boolean compute(final ProgressListener2 progressListener) {
        // A nonzero mode cuts both loops to one iteration, so only the first chunk of the first
        // pass reaches the sampler.
        final int mode = TaskConfig.mode;
        try {
            final AppContext app = AppContext.getInstance();
            final ControlPointModel source = AppContext.getInstance().getDataSource().find(this.sourceName);
            this.target = app.getCurrentLayer();
            final DataSet2 dataSet = new DataSet2();
            // The sampler is rebuilt on every call, so no pass state carries over from an earlier
            // run.
            this.sampler = new Sampler(source, 2500.0, this.target, 0.0f, 4.0f, 300, 0.0f, 1200.0f, this.maxRate, this.maxFrequency, 100, this.order, (float)this.minRate);
            final DataTable table = app.getDataSource().getTable();
            table.getRowCount();
            int pass = 0;
            // The cancel flag is checked before each pass and each chunk; cancelling mid-pass
            // still runs finishPass for the partial pass.
            while (!this.cancelled && this.sampler.hasNextPass()) {
                ++pass;
                int row = 0;
                progressListener.setStatus(String.format(FilterTask.strings[1], pass, this.sampler.getPassCount()));
                int chunkSize = 1000;
                // feed the table to the sampler in chunks
                while (!this.cancelled && row < table.getRowCount()) {
                    // Percent of rows read in this pass, e.g. row 3000 of 12000 gives 25.0; it
                    // restarts at 0 with each pass.
                    progressListener.setProgress(100.0 * row / table.getRowCount());
                    // The single DataSet2 is cleared and refilled for every chunk, so it holds
                    // only the current chunk's rows.
                    dataSet.reset(false);
                    Runtime.getRuntime().gc();
                    Runtime.getRuntime().gc();
                    app.loadRows(dataSet, row, chunkSize, true);
                    this.sampler.addData(this.processor.map(dataSet));
                    // row advances by the full chunkSize whatever loadRows returned, so the loop
                    // ends once row reaches the table's row count.
                    row += chunkSize;
                    if (mode != 0) {
                        break;
                    }
                }
                this.sampler.finishPass();
                if (mode != 0) {
                    break;
                }
            }
            // False when cancelled; any exception is logged and also gives false.
            return !this.cancelled;
        }
        catch (Exception ex2) {
            ErrorLogger.log(ex2);
            return false;
        }
    }

    public void load() {
        try {
            // Gives dataDirectory/subfolder/name, so name must be set before this call.
            this.outputName = FileUtil.combine(FileUtil.combine(AppContext.getInstance().getDataDirectory(), FilterTask.strings[0]), this.name);
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    static {
        // Each entry becomes text by XOR-ing its chars with a key that repeats every five
        // positions; the result is interned.
        String[] encoded = new String[] { "", "", "" };
        String[] decoded = new String[3];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            int pos = 0;
            // cyclic five-value XOR key
            while (pos < chars.length) {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 67;
                        break;
                    case 1:
                        key = 6;
                        break;
                    case 2:
                        key = 84;
                        break;
                    case 3:
                        key = 56;
                        break;
                    default:
                        key = 29;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
                pos++;
            }
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
    }
}
