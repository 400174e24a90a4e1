/**
 * Chart cursor: the row under it and whether it stands on the secondary series.
 */
public class CursorState {

    public boolean onSecondary;
    /**
     * Starts at -1, outside every row index, until a row is set.
     */
    public int row = -1;
}
