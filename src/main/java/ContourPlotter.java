/**
 * A Task2 that turns five layers on one grid into a table of per-cell sample traces. compute loads
 * a source layer, two surfaces and two properties, scans the upper surface for its minimum and the
 * source for its maximum, and derives the trace length from that span. It then creates a table
 * with eight int header columns and adds one batch per grid row, holding one channel per cell with
 * header values and levelCount samples. Failures are logged, recorded in errorMessage and failed,
 * and make compute return false.
 */
public class ContourPlotter extends Task2
{
  protected double xExtent;
  protected double yExtent;
  protected int levelCount;
  protected float levelStep;
  protected double fillValue;
  protected double minValue;
  protected double maxValue;
  protected double range;
  protected boolean hasRange;
  protected int stride;
  protected float[]  levelBuffer;
  protected float[]  rowBuffer;
  protected Layer sourceGrid;
  protected float[][] sourceValues;
  protected Layer lowerGrid;
  protected float[][] lowerValues;
  protected Layer upperGrid;
  protected float[][] upperValues;
  protected Layer cutGrid;
  protected float[][] cutValues;
  protected Layer maskGrid;
  protected float[][] maskValues;
  
  public ContourPlotter()
  {
    xExtent = 100.0D;
    yExtent = 100.0D;
    levelCount = 100;
    levelStep = 10.0F;
    fillValue = 10000.0D;
    // Extremes start at ±Double.MAX_VALUE so the first cell sets both; compute never resets them,
    // so a second run on the same object keeps the earlier extremes.
    minValue = 1.7976931348623157E308D;
    maxValue = -1.7976931348623157E308D;
    range = 200.0D;
    hasRange = true;
    stride = 1;
    active = true;
    title = lookupStrings[11];
    cancelable = false;
    bufferSize = 512;
  }
  
  @Override
  protected void reset()
  {
  }
  
  @Override
  public boolean compute(ProgressListener2 listener)
  {
    int breakEarly = ControlFlags.mode;
    try
    {
      AppContext appContext = AppContext.getInstance();
      appContext.reload();
      sourceGrid = ResourceLoader.loadLayer(yExtent, xExtent, lookupStrings[8], false);
      sourceValues = sourceGrid.getValues();
      lowerGrid = ResourceLoader.loadLayer(yExtent, xExtent, DataFlags.getSurfaceKey(0), false);
      lowerValues = lowerGrid.getValues();
      upperGrid = ResourceLoader.loadLayer(yExtent, xExtent, DataFlags.getSurfaceKey(1), false);
      upperValues = upperGrid.getValues();
      cutGrid = ResourceLoader.loadLayer(yExtent, xExtent, DataFlags.getPropertyKey(0), false);
      cutValues = cutGrid.getValues();
      maskGrid = ResourceLoader.loadLayer(yExtent, xExtent, DataFlags.getPropertyKey(1), false);
      maskValues = maskGrid.getValues();
      // All five layers are indexed with upperGrid's row and column counts, so they must share its
      // shape; a smaller layer throws and ends in the failure path.
      for (int statsY = 0; statsY < upperGrid.getRows(); statsY++)
      {
        for (int statsX = 0; statsX < upperGrid.getColumns(); statsX++)
        {
          // The minimum is taken from the upper surface and the maximum from the source layer.
          float lower = upperValues[statsY][statsX];
          float upper = sourceValues[statsY][statsX];
          minValue = Math.min(minValue, lower);
          maxValue = Math.max(maxValue, upper);
          if (breakEarly != 0)
            break;
        }
        if (breakEarly != 0)
          break;
      }

      try
      {
        // A span from 20 to 1000 with step 10 gives 5 + 98 = 103 samples; with no cells the span
        // is −infinity, the int cast yields Integer.MIN_VALUE, and the negative array size below
        // sends compute to its failure path.
        levelCount = 5 + (int)((maxValue - minValue) / levelStep);
        // With range 200 and step 10 the stride is 20; a range below one step still gets stride 1.
        stride = (int)(range / levelStep);
        stride = Math.max(1, stride);
        if (range < 1.0D)
          hasRange = false;
      }
      catch (Exception exception)
      {
        throw exception;
      }
      levelBuffer = new float[levelCount];
      rowBuffer = new float[levelCount];
      SeismicDataset table = new SeismicDataset();
      table.name = (appContext.getName() + "" + lookupStrings[0]);
      table.step = levelStep;
      table.sampleCount = levelCount;
      table.schema = new ColumnSchema();
      table.schema.addColumn(lookupStrings[10], lookupStrings[4], DataType.Int, DataType.Int, 200, Ordering.None, 1);
      table.schema.addColumn(lookupStrings[10], lookupStrings[6], DataType.Int, DataType.Int, 204, Ordering.None, 1);
      table.schema.addColumn(lookupStrings[10], lookupStrings[5], DataType.Int, DataType.Int, 208, Ordering.None, 1);
      table.schema.addColumn(lookupStrings[10], lookupStrings[7], DataType.Int, DataType.Int, 212, Ordering.None, 1);
      table.schema.addColumn(lookupStrings[10], lookupStrings[2], DataType.Int, DataType.Int, 228, Ordering.None, 1);
      table.schema.addColumn(lookupStrings[10], lookupStrings[9], DataType.Int, DataType.Int, 216, Ordering.None, 1);
      table.schema.addColumn(lookupStrings[10], lookupStrings[3], DataType.Int, DataType.Int, 220, Ordering.None, 1);
      table.schema.addColumn(lookupStrings[10], lookupStrings[1], DataType.Int, DataType.Int, 224, Ordering.None, 1);
      // create runs once, after all eight columns are defined and before any batch is added.
      table.create();
      for (int statsY = 0; statsY < upperGrid.getRows(); statsY++)
      {
        // Each grid row gets its own batch, whose columns reuse the table's column names in a
        // different order.
        DataSet2 batch = new DataSet2();
        int cursorX = batch.getColumns().addColumn(lookupStrings[10], lookupStrings[4], DataType.Int);
        int observationId = batch.getColumns().addColumn(lookupStrings[10], lookupStrings[6], DataType.Int);
        int cursorY = batch.getColumns().addColumn(lookupStrings[10], lookupStrings[5], DataType.Int);
        int observationCount = batch.getColumns().addColumn(lookupStrings[10], lookupStrings[7], DataType.Int);
        int minValueColumn = batch.getColumns().addColumn(lookupStrings[10], lookupStrings[9], DataType.Int);
        int   maxValueColumn = batch.getColumns().addColumn(lookupStrings[10], lookupStrings[3], DataType.Int);
        int cutValueColumn = batch.getColumns().addColumn(lookupStrings[10], lookupStrings[1], DataType.Int);
        int valueColumn = batch.getColumns().addColumn(lookupStrings[10], lookupStrings[2], DataType.Int);
        for (int statsX = 0; statsX < upperGrid.getColumns(); statsX++)
        {
          double north = upperGrid.getX(statsY, statsX);
          double south = upperGrid.getY(statsY, statsX);
          // This local shadows the minValue field and holds the upper surface value at the cell.
          double minValue = upperValues[statsY][statsX];
          double maskExcess = cutValues[statsY][statsX];
          double gradientValue = maskValues[statsY][statsX];
          double boundaryValue = lowerValues[statsY][statsX];
          double sourceValue = sourceValues[statsY][statsX];
          // walk down from the source value one level step per band
          for (int band = 0; band < levelCount; ++band) {
            // Band b reads the level b·levelStep below the source value, so the trace starts at
            // the source value and steps down.
            double v = sourceValue - band * levelStep;
            try {
              if (v >= boundaryValue)
                levelBuffer[band] = (float) fillValue;
              else
                levelBuffer[band] = (float) maskExcess;
              // The mask value overrides the earlier choice: source 100, step 10, lower 80 and
              // upper 60 give fillValue for bands 0–2, the cut value for bands 3–4 and the mask
              // value from band 5 on.
              if (v < minValue)
                levelBuffer[band] = (float) gradientValue;
            } catch (Exception e) {
              throw e;
            }
            if (breakEarly != 0)
              break;
          }

          for (int k = 0; k < levelCount; k++)
          {
            rowBuffer[k] = levelBuffer[k];
            if (breakEarly != 0)
              break;
          }
          Channel array = batch.addChannel();
          // Per cell the header holds the lower and upper surface values, the cut value, the row
          // and column indices, getX and getY of the cell, and the source value.
          array.getValues().setDouble(minValueColumn, boundaryValue);
          array.getValues().setDouble(maxValueColumn, minValue);
          array.getValues().setDouble(cutValueColumn, maskExcess);
          array.getValues().setDouble(cursorY, statsY);
          array.getValues().setDouble(observationCount, statsX);
          array.getValues().setDouble(cursorX, north);
          array.getValues().setDouble(observationId, south);
          array.getValues().setDouble(valueColumn, sourceValue);
          // Samples come from rowBuffer, a copy of levelBuffer; both arrays are reused for every
          // cell.
          array.getSamples().write(rowBuffer, levelCount);
          if (breakEarly != 0)
            break;
        }
        table.add(batch, false);
        if (breakEarly != 0)
          break;
      }
      return true;
    }
    catch (Exception exception)
    {
      // Any exception, including those rethrown by the inner catch blocks, ends here, and its
      // message is kept for the caller.
      ErrorLogger.log(exception);
      errorMessage = exception.getMessage();
      failed = true;
      return false;
    }
  }
  
  private static final String[] lookupStrings;
  
  static
  {
      // each entry is XORed with a repeating five-value key
      String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "" };
      int[] key = { 13, 86, 112, 88, 109 };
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
