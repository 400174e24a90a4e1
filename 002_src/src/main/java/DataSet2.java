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
}
