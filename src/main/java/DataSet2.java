/*
 * Holds a list of channels that share one Header of columns, plus a selection, legend and curves.
 * Loaders call reset and addChannel; update then trims the selection to the channels that remain,
 * and reindex fills the per-stage arrays by looking up DataFlags key names in the header.
 * setKeyPair sorts a tail of the list by header columns, a hides channels by range, and getBounds
 * and copyTo read the samples.
 */
import java.util.ArrayList;
import java.util.Collections;

public class DataSet2
{
    public static int loopGuard;
    public static int guard;

    protected ArrayList<Channel> channels = new ArrayList<Channel>();
    protected Header columns = new Header(this);
    protected AngleState angle;
    protected SeriesLegend legend = new SeriesLegend();
    protected ArrayList<Curve> curves = new ArrayList<Curve>();
    protected ArrayList<Channel> selection = new ArrayList<Channel>();

    // for each stage, the channel columns of its base, delta, correction, two phases, two amplitudes and two scales (-1: none), found by reindex
    public int[] baseColumns = new int[STAGES];
    public int[] deltaColumns = new int[STAGES];
    public int[] correctionColumns = new int[STAGES];
    public int[] firstPhaseColumns = new int[STAGES];
    public int[] secondPhaseColumns = new int[STAGES];
    public int[] firstAmplitudeColumns = new int[STAGES];
    public int[] secondAmplitudeColumns = new int[STAGES];
    public int[] firstScaleColumns = new int[STAGES];
    public int[] secondScaleColumns = new int[STAGES];
    /**
     * Being static, STAGES is set before any instance initializer sizes the arrays above, even
     * though it is declared after them.
     */
    public static final int STAGES = 20;

    public int size()
    {
        return channels.size();
    }

    public Channel getChannel(int index)
    {
        return channels.get(index);
    }

    public Channel addChannel()
    {
        Channel channel = new Channel(this);
        channels.add(channel);
        return channel;
    }

    public Header getColumns()
    {
        return columns;
    }

    public void reset(boolean clearColumns)
    {
        // The selection is left alone here; update trims it afterwards.
        channels.clear();
        if (clearColumns)
            columns.clear();
    }

    public SeriesLegend getLegend()
    {
        return legend;
    }

    // the selected channels
    public ArrayList<Channel> getSelection()
    {
        return selection;
    }

    // keeps in the selection only the channels the set still holds, as after a reset and load
    public void update()
    {
        selection.retainAll(channels);
    }

    public int getCurveCount()
    {
        return curves.size();
    }

    public Curve getCurve(int index)
    {
        return curves.get(index);
    }

    // the box around the points (time, value) of the traces' samples, -9999 left out
    public Bounds getBounds()
    {
        // The minimums start at the largest double and the maximums at its negative, so the first
        // kept sample sets all four.
        double x0 = Double.MAX_VALUE, y0 = Double.MAX_VALUE, x1 = -Double.MAX_VALUE, y1 = -Double.MAX_VALUE;
        for (Channel channel : channels)
        {
            SampleBuffer2 samples = channel.getSamples();
            float[] values = new float[samples.getLength()];
            samples.read(values);
            for (int i = 0; i < values.length; i++)
            {
                if (values[i] == -9999f)
                    continue;
                // Sample time is the start plus the index times the interval: with start 0.5 and
                // interval 0.004, sample 250 lies at 1.5.
                double t = samples.getStart() + i * samples.getSampleInterval();
                x0 = Math.min(x0, t);
                x1 = Math.max(x1, t);
                y0 = Math.min(y0, values[i]);
                y1 = Math.max(y1, values[i]);
            }
        }
        Bounds bounds = new Bounds();
        // With no channels, or only -9999 samples, x1 is still below x0, and the Bounds come back
        // as newly constructed.
        if (x1 < x0)
            return bounds;
        bounds.x = x0;
        bounds.y = y0;
        bounds.width = x1 - x0;
        bounds.height = y1 - y0;
        return bounds;
    }

    public void setAngle(AngleState angle)
    {
        this.angle = angle;
    }

    public void copyTo(DataSet2 target)
    {
        // Only the header and the channels are copied; the target's angle, legend, curves and
        // selection are untouched.
        target.reset(true);
        for (int i = 0; i < columns.size(); i++)
        {
            ColumnDef c = columns.getColumn(i);
            // Columns are added in source order, so each copied value row lines up with the same
            // column positions.
            target.columns.addColumn(c.group, c.name, c.type);
        }
        for (Channel channel : channels)
        {
            Channel copy = target.addChannel();
            copy.values.copyFrom(channel.values);
            copy.samples.copyFrom(channel.samples);
            copy.visible = channel.visible;
        }
    }

    // sorts the channels from index first on by one key column, then by a second one
    public void setKeyPair(int first, String group1, String name1, String group2, String name2)
    {
        IntColumnComparator order = new IntColumnComparator();
        order.sortColumn = columns.indexOf(group1, name1);
        order.secondarySortColumn = columns.indexOf(group2, name2);
        if (order.sortColumn < 0)
            return;
        // A missing second key falls back to the first, so the first key alone orders the
        // channels.
        if (order.secondarySortColumn < 0)
            order.secondarySortColumn = order.sortColumn;
        // Sorting the subList view reorders the channels list itself from index first on; the
        // channels before first keep their places.
        Collections.sort(channels.subList(first, channels.size()), order);
    }

    public void setKey(int first, String group, String name)
    {
        setKeyPair(first, group, name, group, name);
    }

    // hides the channels whose value in the column lies outside [min, max]
    public void a(String group, String name, double min, double max)
    {
        int column = columns.indexOf(group, name);
        if (column < 0)
            return;
        for (Channel channel : channels)
        {
            double value = channel.getValues().getDouble(column);
            // The flag is only ever cleared here, so a channel hidden earlier stays hidden even
            // when its value is in range.
            channel.visible = channel.visible && value >= min && value <= max;
        }
    }

    public void reindex()
    {
        for (int s = 0; s < STAGES; s++)
        {
            // Stage 3's base column, for instance, is the header column named c17_3.
            baseColumns[s] = columnNamed(DataFlags.baseColumn(s));
            deltaColumns[s] = columnNamed(DataFlags.deltaColumn(s));
            correctionColumns[s] = columnNamed(DataFlags.correctionColumn(s));
            firstPhaseColumns[s] = columnNamed(DataFlags.phaseColumn(s, 0));
            secondPhaseColumns[s] = columnNamed(DataFlags.phaseColumn(s, 1));
            firstAmplitudeColumns[s] = columnNamed(DataFlags.amplitudeColumn(s, 0));
            secondAmplitudeColumns[s] = columnNamed(DataFlags.amplitudeColumn(s, 1));
            firstScaleColumns[s] = columnNamed(DataFlags.scaleColumn(s, 0));
            secondScaleColumns[s] = columnNamed(DataFlags.scaleColumn(s, 1));
        }
    }

    protected int columnNamed(String name)
    {
        for (int i = 0; i < columns.size(); i++)
        {
            // Names match case-insensitively, and the result is the column's own index field
            // rather than the loop position.
            if (columns.getColumn(i).name.equalsIgnoreCase(name))
                return columns.getColumn(i).index;
        }
        return -1;
    }
}
