/** Takes each channel's stage-2 correction (the set's stage-2 correction column, 0 where it has none) into the stage-2 term column. */
public class Stage2Processor {

    protected static final Stage2Processor instance = new Stage2Processor();

    public static Stage2Processor getInstance() {
        return instance;
    }

    public void process(DataSet2 set) {
        set.reindex();
        int from = set.correctionColumns[2];
        int to = set.getColumns().addColumn("", DataFlags.stageTermColumn(2), DataType.Float);
        for (int i = 0; i < set.size(); i++) {
            ChartRow values = set.getChannel(i).getValues();
            values.setFloat(to, from < 0 ? 0f : values.getFloat(from));
        }
    }
}
