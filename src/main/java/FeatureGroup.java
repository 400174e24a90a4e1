import java.util.ArrayList;

/**
 * A mutable group record: id, start, end, size and its items.
 */
public class FeatureGroup {

    public int id;
    public int start;
    public int end;
    public int size;
    public ArrayList<FeatureItem> items = new ArrayList<FeatureItem>();
}
