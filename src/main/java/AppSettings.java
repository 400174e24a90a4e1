/** Settings shared by a collection of series files (EntryList, SeriesFile): their file signature and sample count. */
public class AppSettings {

    /**
     * The static flags are shared by the whole program, while sampleCount and signature belong to
     * each instance.
     */
    public static int debugFlag;
    public static int loopFlag;

    public int sampleCount;
    public int signature;
}
