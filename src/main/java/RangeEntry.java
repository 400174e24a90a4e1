/**
 * One index range of a track mapping, from (startX, startY) to (endX, endY); it is valid when
 * it is not a single point.
 */
public class RangeEntry {

    /**
     * The series this range belongs to, fixed at construction.
     */
    final DataSeries owner;
    public int startX;
    public int startY;
    public int endX;
    public int endY;
    /**
     * Computed once in the constructor; later changes to the coordinates don't update it.
     */
    public boolean valid;

    public RangeEntry(DataSeries owner, int startX, int startY, int endX, int endY) {
        this.owner = owner;
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
        valid = startX != endX || startY != endY;
    }
}
