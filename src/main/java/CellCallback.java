/**
 * Callback invoked for each grid cell with the cell, its index and its x and y coordinates.
 */
public abstract interface CellCallback
{
  public abstract void onCell(GridCell cell, int index, double x, double y);
}
