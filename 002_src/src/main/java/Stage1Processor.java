/** Takes each channel's stage-1 correction (the set's stage-1 correction column, 0 where it has none) into the stage-1 term column. */
public class Stage1Processor {

    protected static final Stage1Processor instance = new Stage1Processor();

    public static Stage1Processor getInstance() {
        return instance;
    }

    public void process(DataSet2 set) {
        set.reindex();
        int from = set.correctionColumns[1];
        int to = set.getColumns().addColumn("", DataFlags.stageTermColumn(1), DataType.Float);
        for (int i = 0; i < set.size(); i++) {
            ChartRow values = set.getChannel(i).getValues();
            values.setFloat(to, from < 0 ? 0f : values.getFloat(from));
        }
    }
}
