/*
 * Collects legend entries in insertion order; add appends one per call, keeps repeated names, and
 * clear empties the list.
 */
import java.awt.Color;
import java.util.ArrayList;

/**
 * Legend of the plotted series of a data set: a name, a colour, a marker size and shape each.
 */
public class SeriesLegend {

    /**
     * A plain holder of one entry's fields, all set by add.
     */
    public static class Entry {
        public String name;
        public Color color;
        public int size;
        public MarkerShape shape;
    }

    public ArrayList<Entry> entries = new ArrayList<Entry>();

    public void clear() {
        entries.clear();
    }

    public void add(String name, Color color, int size, MarkerShape shape) {
        Entry entry = new Entry();
        entry.name = name;
        entry.color = color;
        entry.size = size;
        entry.shape = shape;
        entries.add(entry);
    }
}
