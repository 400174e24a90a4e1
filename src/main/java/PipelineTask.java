/**
 * Runs a chain of plugins as one task: the first plugin is the source of data sets, and each later
 * plugin processes the current set and hands its first output to the next. prepare checks that the
 * chain is non-empty and that its source is configured and valid, then gives the plugins the
 * shared Context and initializes them in chain order. compute calls prepare, then pulls sets from
 * the source until it is exhausted or the task is cancelled, reporting the source's progress and
 * processed count after each set. Any failure sets errorMessage and failed and makes compute
 * return false.
 */
public class PipelineTask extends Task2 {
    /**
     * Ordered plugin list; index 0 is the source that compute reads from, and the others are
     * processing stages.
     */
    public Mapper chain;
    /**
     * Set by prepare to the first plugin; compute reads from it only after prepare has returned
     * true.
     */
    protected BasePlugin current;
    /**
     * One Context object shared by the plugins in the chain; prepare marks it active.
     */
    public Context state;
    public static int counter;
    private static final String[] strings;

    static {
        // Decode the XOR-obfuscated string constants.
        final String[] encoded = { "", "", "", "", "", "", "", "" };
        final String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; ++index) {
            final char[] chars = encoded[index].toCharArray();
            int position = 0;
            while (position < chars.length) {
                chars[position] = (char)(chars[position] ^ ((position % 5 != 0) ? ((position % 5 != 1) ? ((position % 5 != 2) ? ((position % 5 != 3) ? 77 : 3) : 46) : 33) : 82));
                ++position;
            }
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
    }
    
    /**
     * Starts inactive and not cancelable with a buffer size of 512; reset later replaces title,
     * cancelable and active from Settings3.
     */
    public PipelineTask() {
        super();
        this.state = new Context();
        this.active = false;
        this.title = PipelineTask.strings[3];
        this.cancelable = false;
        this.bufferSize = 512;
        if (PipelineTask.counter != 0) {
            final int current = AppContext.counter;
            AppContext.counter = current + 1;
        }
    }
    
    @Override
    protected void reset() {
        // If one of the reads throws, the fields assigned before it keep their new values and the
        // later ones keep their old values.
        try {
            this.title = Settings3.get(PipelineTask.strings[6], PipelineTask.strings[7]);
            this.cancelable = Settings3.get(PipelineTask.strings[4], false);
            this.active = Settings3.get(PipelineTask.strings[5], false);
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
    
    /**
     * The three checks run in order, empty chain, unconfigured source, invalid source, so only the
     * first problem found is reported in errorMessage.
     */
    protected boolean prepare() {
        int counter = PipelineTask.counter;
        try {
            if (this.chain.size() < 1) {
                this.errorMessage = PipelineTask.strings[2];
                this.failed = true;
                return false;
            }
            this.current = this.chain.get(0);
            if (!this.current.isConfigured()) {
                this.errorMessage = PipelineTask.strings[0];
                this.failed = true;
                return false;
            }
            if (!this.current.isValid()) {
                this.errorMessage = PipelineTask.strings[1];
                this.failed = true;
                return false;
            }
            // The context is marked active before any plugin receives it or is initialized.
            this.state.active = true;
            int n = 0;
        initLoop:
            while (n < this.chain.size()) {
                // Each plugin gets the context before its own initialize call.
                this.chain.get(n).context = this.state;
                this.chain.get(n).initialize();
                ++n;
                while (true) {
                    if (counter != 0) {
                        break initLoop;
                    }
                    break;
                }
            }
            return true;
        }
        catch (Exception ex3) {
            try {
                // If an initialize call throws, the plugins before it stay initialized; the
                // exception's message becomes errorMessage and prepare returns false.
                ErrorLogger.log(ex3);
                this.errorMessage = ex3.getMessage();
                this.failed = true;
                if (AppContext.counter != 0) {
                    ++counter;
                    PipelineTask.counter = counter;
                }
                return false;
            }
            catch (Exception ex2) {
                throw ex2;
            }
        }
    }
    
    @Override
    public boolean compute(final ProgressListener2 progressListener2) {
        int counter = PipelineTask.counter;
        try {
            if (!this.prepare()) {
                return false;
            }
            // cancelled is checked only between sets, so a set already taken from the source
            // passes through all stages first.
            while (this.current.hasNext() && !this.cancelled) {
                DataSet2 dataSet = this.current.next();
                for (int i = 1; i < this.chain.size(); ++i) {
                    final BasePlugin plugin = this.chain.get(i);
                    plugin.process(dataSet);
                    // The stage's first output replaces dataSet, so with three plugins the
                    // source's set goes to plugin 1 and plugin 1's output goes to plugin 2.
                    dataSet = plugin.getData(0);
                    if (counter != 0) {
                        break;
                    }
                }
                // Progress and count are reported once per source set, after its stages have run.
                progressListener2.setProgress(this.current.getProgress());
                progressListener2.setCount(this.current.processedCount);
                if (counter != 0) {
                    return true;
                }
            }
            return true;
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
            this.errorMessage = ex.getMessage();
            this.failed = true;
            return false;
        }
    }
}
