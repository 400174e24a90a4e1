import java.util.ArrayList;
import java.util.Collections;

public class DataSet2
{
    public static int loopGuard;
    public static int guard;

    protected ArrayList<Channel> channels = new ArrayList<Channel>();
    protected Header columns = new Header();
    protected AngleState angle;
    protected SeriesLegend legend = new SeriesLegend();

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
        channels.clear();
        if (clearColumns)
            columns.clear();
    }

    public SeriesLegend getLegend()
    {
        return legend;
    }

    public void setAngle(AngleState angle)
    {
        this.angle = angle;
    }

    public void copyTo(DataSet2 target)
    {
        target.reset(true);
        for (int i = 0; i < columns.size(); i++)
        {
            ColumnDef c = columns.getColumn(i);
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
        if (order.secondarySortColumn < 0)
            order.secondarySortColumn = order.sortColumn;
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
            channel.visible = channel.visible && value >= min && value <= max;
        }
    }

    public void a(int first, String group, String name)
    {
        setKey(first, group, name);
    }

    public void b(boolean clearColumns)
    {
        reset(clearColumns);
    }

    public int n()
    {
        return size();
    }

    public void reindex()
    {
        for (int s = 0; s < STAGES; s++)
        {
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
            if (columns.getColumn(i).name.equalsIgnoreCase(name))
                return columns.getColumn(i).index;
        }
        return -1;
    }
}
