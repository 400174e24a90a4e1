/** Takes each channel's correction of its stage (the set's correction column of that stage, 0 where it has none) into the stage's term column. */
public class Stage1Processor {

    /**
     * The shared instance for stage 1.
     */
    protected static final Stage1Processor instance = new Stage1Processor(1);

    protected final int stage;

    protected Stage1Processor(int stage) {
        this.stage = stage;
    }

    public static Stage1Processor getInstance() {
        return instance;
    }

    public void process(DataSet2 set) {
        set.reindex();
        // A negative entry marks a stage without a correction column; then every channel's term
        // becomes 0.
        int from = set.correctionColumns[stage];
        // The term column is added on every call, typed as float.
        int to = set.getColumns().addColumn("", DataFlags.stageTermColumn(stage), DataType.Float);
        for (int i = 0; i < set.size(); i++) {
            ChartRow values = set.getChannel(i).getValues();
            values.setFloat(to, from < 0 ? 0f : values.getFloat(from));
        }
    }
}
