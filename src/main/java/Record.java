/**
 * One keyed record of a data series: its row index, key, x/y/z values, value and weight.
 */
public class Record {

    /**
     * The series the record belongs to, fixed at construction; the other fields start at 0.
     */
    final DataSeries owner;
    public int index;
    public int key;
    public int valueX;
    public int valueY;
    public int valueZ;
    public int value;
    public int weight;

    public Record(DataSeries owner) {
        this.owner = owner;
    }
}
