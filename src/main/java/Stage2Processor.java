/** The same work on the stage-2 correction and term columns. */
public class Stage2Processor extends Stage1Processor {

    protected static final Stage2Processor instance = new Stage2Processor();

    protected Stage2Processor() {
        // Every step is inherited; only the stage index 2 differs, passed up here.
        super(2);
    }

    public static Stage2Processor getInstance() {
        return instance;
    }
}
