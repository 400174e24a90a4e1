/*
 * Holds the import settings that the wizard pages share by reference; nothing here checks them.
 * The constructor fills status with the standard header layout, so a new instance already reads
 * the default fields. lastTrace starts at Integer.MAX_VALUE, so the trace range has no upper end
 * until it is set.
 */
import java.util.ArrayList;

/** The settings that the pages of the SEG-Y import wizard share. */
public class ConfigOptions
{
    /**
     * Static, so one value is shared across every instance and every wizard run.
     */
    public static int abortFlag;

    public String name = "";
    public String dataType = "";
    public String dataFormat = "";
    public ArrayList<String> files = new ArrayList<String>();
    public RangeEditor rangeEditor = new RangeEditor();
    public ColumnSchema status = new ColumnSchema();

    public int firstTrace = 0;
    public int lastTrace = Integer.MAX_VALUE;
    public float sampleRate = 0;
    public boolean scalingEnabled = false;
    public float scaleValue = 1;
    public boolean correctionEnabled = false;
    public float correctionOffset = 0;
    public float correctionFactor = 1;
    public boolean filterEnabled = false;
    public float filterLow = 100;
    public float filterHigh = 100;
    public boolean clipEnabled = false;
    public float clipLow = 1111;
    public float clipHigh = 1111;
    public boolean truncateOutput = false;
    public float truncateStart = 0;
    public float truncateEnd = 0;
    public int truncateStep = 1;

    public boolean optionEnabled;
    public boolean enabled;
    public boolean flagEnabled;
    public boolean secondaryEnabled;
    public boolean extraEnabled;
    public int count;
    public float rate;
    public float scale;
    public float offset;
    public float limit;
    public float halfHeight;
    public float width;
    public float size;
    public float quality;

    protected int rangeSteps = 0;

    public ConfigOptions()
    {
        status.initDefaults();
    }
}
