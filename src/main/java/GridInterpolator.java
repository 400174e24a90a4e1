/**
 * Fills a grid layer by distance-weighted averaging of point samples read from a table in the
 * default data source. buildTable queries the x, y and value columns, keeps only rows where all
 * three are numeric, and stores each value both raw and minus the mean of the kept values.
 * interpolateInto scales those values, estimates every grid cell from all points, and then
 * subtracts the grid mean. interpolate runs it on a new layer from AppContext, and errors are
 * logged rather than thrown.
 */
public class GridInterpolator
{
  
  public static DataSource defaultSource()
  {
    return  DataSources.getInstance().getDefault();
  }
  
  public static void interpolateInto(Layer grid, String tableName, String xColumn, String yColumn, String valueColumn, double max)
  {
    boolean stop = GridInterpolator.abort;
    try
    {
      // A null table, from a table the source lacks or a failed query, makes the next call throw;
      // the catch below logs it and the grid is left unchanged.
      DataTable table = buildTable(tableName, xColumn, yColumn, valueColumn);
      int rowCount = table.getRowCount();
      if (rowCount < 1)
        return;
      double[] x = new double[rowCount];
      double[] y = new double[rowCount];
      double[] z = new double[rowCount];
      int xIndex = table.getColumnIndex("");
      int yIndex = table.getColumnIndex("");
      int zIndex = table.getColumnIndex("");
      for (int i = 0; i < rowCount; i++)
      {
        x[i] = table.getDouble(i, xIndex);
        y[i] = table.getDouble(i, yIndex);
        // Values are scaled by −2000/max: with max 10, a value of 5 becomes −1000.
        z[i] = -2000.0D * table.getDouble(i, zIndex) / max;
        if (stop)
          break;
      }
      double sum = 0.0D;
      float[][] heights = grid.getValues();
      int startX = grid.getFirstRow();
      int startY = grid.getFirstColumn();
      for (int iX = grid.getFirstRow(); iX <= grid.getLastRow(); iX++)
      {
        for (int iY = grid.getFirstColumn(); iY <= grid.getLastColumn(); iY++)
        {
          double xValue = grid.getX(iX, iY);
          double yValue = grid.getY(iX, iY);
          double currentValue = 0.0D;
          // The tiny seed keeps the division defined even if every weight underflows to zero.
          double weightSum = 1.0E-60D;
          // inverse-distance weighting over all sample points
          for (int index = 0; index < rowCount; index++)
          {
            double dx = x[index] - xValue;
            double dy = y[index] - yValue;
            // Weight is 1 at the cell and 0.5 at squared distance 1000 (about 31.6 units);
            // squaring turns that into 0.25, so nearer points count for more.
            double weight = 1000.0D / (1000.0D + dx * dx + dy * dy);
            double weightSqr = weight * weight;
            currentValue += weightSqr * z[index];
            weightSum += weightSqr;
            if (stop)
              break;
          }
          sum += currentValue / weightSum;
          heights[iX - startX][iY - startY] = (float)(currentValue / weightSum);
          if (stop)
            break;
        }
        if (stop)
          break;
      }

      // Divides by the full row and column count; the second pass then shifts every cell so the
      // grid mean becomes zero.
      sum /= grid.getRows() * grid.getColumns();
      for (int iX = grid.getFirstRow(); iX <= grid.getLastRow(); iX++)
      {
        for (int iY = grid.getFirstColumn(); iY <= grid.getLastColumn(); iY++)
        {
          heights[iX - startX][iY - startY] -= (float)sum;
          if (stop)
            break;
        }
        if (stop)
          break;

      }
    }
    catch (Exception exception)
    {
      ErrorLogger.log(exception);
    }
  }
  
  public static Layer interpolate(String tableName, String xColumn, String yColumn, String valueColumn, double max)
  {
    try
    {
      AppContext app = AppContext.getInstance();
      Layer grid = app.createLayer();
      interpolateInto(grid, tableName, xColumn, yColumn, valueColumn, max);
      // The layer is returned even when interpolateInto failed, since that method catches its own
      // errors; null comes only if creating the layer throws.
      return grid;
    }
    catch (Exception exception)
    {
      ErrorLogger.log(exception);
    }
    return null;
  }
  
  public static DataTable buildTable(String tableName, String xColumn, String yColumn, String valueColumn)
  {
    boolean stop = GridInterpolator.abort;
    try
    {
      DataSource source = defaultSource();
      if (!source.contains(tableName))
        return null;
      // The query text is a format string filled with the three column names and then the table
      // name, in that order.
      String query = String.format(lookupStrings[0], xColumn, yColumn, valueColumn, tableName);
      DataTable result = defaultSource().query(tableName, query, DataFlags.queryOptions);
      MemoryTable target = new MemoryTable();
      target.setName(lookupStrings[1]);
      // Four double columns: x, y, centred value and raw value.
      int origin = target.addColumn("", DataType.Double);
      int fieldY = target.addColumn("", DataType.Double);
      int fieldZ = target.addColumn("", DataType.Double);
      int fieldV = target.addColumn(valueColumn, DataType.Double);
      int xColumnIndex = result.getColumnIndex(xColumn);
      int yColumnIndex = result.getColumnIndex(yColumn);
      int valueColumnIndex = result.getColumnIndex(valueColumn);
      double sum = 0.0D;
      for (int i = 0; i < result.getRowCount(); i++)
      {
        try
        {
          // only rows with all three values are copied
          if (!result.isNumeric(i, xColumnIndex) || !result.isNumeric(i, yColumnIndex) || !result.isNumeric(i, valueColumnIndex))
            continue;
        } catch (Exception exception)
        {
          throw exception;
        }
        int row = target.addRow();
        double value = result.getDouble(i, valueColumnIndex);
        sum += value;
        target.setDouble(row, origin, result.getDouble(i, xColumnIndex));
        target.setDouble(row, fieldY, result.getDouble(i, yColumnIndex));
        target.setDouble(row, fieldZ, value);
        target.setDouble(row, fieldV, value);
        if (stop)
          break;
      }
      // The 1e-10 added to the count keeps an empty result from dividing by zero; with no rows the
      // mean is just 0.
      sum /= 1.0E-10D + target.getRowCount();
      for (int i = 0; i < target.getRowCount(); i++)
      {
        target.setDouble(i, fieldZ, target.getDouble(i, fieldZ) - sum);
        if (stop)
          break;
      }
      return target;
    }
    catch (Exception exception)
    {
      ErrorLogger.log(exception);
    }
    return null;
  }
  
  /**
   * Each method reads this once on entry; when it is set, each of that method's loops ends after
   * its first pass.
   */
  public static boolean abort;

  private static final String[] lookupStrings;
  
  static
  {
      // each entry is XORed with a repeating five-value key
      String[] encoded = { "", "" };
      int[] key = { 53, 100, 60, 102, 109 };
      String[] out = new String[encoded.length];
      for (int index = 0; index < encoded.length; index++)
      {
          char[] chars = encoded[index].toCharArray();
          for (int i = 0; i < chars.length; i++)
              chars[i] = (char) (chars[i] ^ key[i % 5]);
          out[index] = new String(chars).intern();
      }
      lookupStrings = out;
  }
}
