/**
 * One profile position: its position along the profile and the number of samples there.
 */
public class IndexEntry {

    /**
     * Starts as the point's index along the profile; IndexTable.draw overwrites it with the mark's
     * screen x in pixels.
     */
    public int position;
    /**
     * Number of samples at this point; IndexTable clamps it to zero or more.
     */
    protected int count;

    public IndexEntry(int position, int count) {
        this.position = position;
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
