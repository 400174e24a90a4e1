/*
 * Loads numbers from a text file into a new float column of the application's data-source table.
 * compute first sets every row of the new column to -9999 while reporting progress, then reads the
 * file line by line. A three-part header line selects a lookup data set through loadTable, and
 * each following two-part value line is written by setGridValue, plus offset, to the grid row that
 * the lookup set maps for the current running index. loadTable and setGridValue share the table
 * and column-index fields, so values are stored only after a header has loaded a set.
 */
import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;

public class GridFileLoader extends Task2
{
  /**
   * Name of the float column that compute adds to the grid.
   */
  public String layerName = strings[1];
  public String filePath = "";
  /**
   * Added to every parsed value before it is stored.
   */
  public double offset = 0;
  
  /**
   * Lookup set chosen by the latest header; it stays null when no source row matches, and
   * setGridValue then writes nothing.
   */
  protected DataSet2 table;
  /**
   * Column in table holding the running value index that setGridValue matches against.
   */
  protected int firstColumn;
  /**
   * Column in table holding the grid row that receives the value.
   */
  protected int secondColumn;
  /**
   * Table that loadTable scans for the row whose two key columns match a header.
   */
  protected DataTable source;
  protected int firstKeyColumn;
  protected int secondKeyColumn;
  protected int dataColumn;
  protected DataTable grid;
  /**
   * Index of the new column, as returned by addColumn.
   */
  protected int gridLayer;
  
  private static final String[] strings;
  static 
  {
    // Same fill scheme as in the other classes, here walking the slots 0 through 9 before
    // publishing the array.
    String[] result = new String[10];
    String[] resultRef = result;
    int slot = 0;
    String encoded = "";
    int nextMode = -1;
    l1:
    for (;;)
    {
      int mode = nextMode;
      char[] chars = encoded.toCharArray();int length = chars.length;int pos = 0;int end = length;char[] chars1 = chars;
      int inner;
      if (length == 1) {
        inner = 0; } else {
        inner = 1;
      }
      for (;;) {
        if (inner == 0)
        {
          char[] chars2 = chars1;int index = pos;
          for (;;)
          {
            char ch = chars2[index];
            int mask;
            switch (pos % 5)
            {
            case 0: 
              mask = 111; break;
            case 1: 
              mask = 126; break;
            case 2: 
              mask = 16; break;
            case 3: 
              mask = 103; break;
            default: 
              mask = 51;
            }
            chars2[index] = ((char)(ch ^ mask));
            pos++;
            if ((end = end) != 0) break;
            chars2 = chars1;
            index = end;
          }
          inner = 1; continue;
        }
        if ((end = end) <= pos)
        {
          String decoded = new String(chars1).intern();
          int index = end;
          switch (mode)
          {
          case 0: 
            resultRef[slot] = decoded;
            resultRef = result;
            slot = 2;
            encoded = "";
            nextMode = 1;
            continue l1;
          case 1: 
            resultRef[slot] = decoded;
            resultRef = result;
            slot = 3;
            encoded = "";
            nextMode = 2;
            continue l1;
          case 2: 
            resultRef[slot] = decoded;
            resultRef = result;
            slot = 4;
            encoded = "";
            nextMode = 3;
            continue l1;
          case 3: 
            resultRef[slot] = decoded;
            resultRef = result;
            slot = 5;
            encoded = "";
            nextMode = 4;
            continue l1;
          case 4: 
            resultRef[slot] = decoded;
            resultRef = result;
            slot = 6;
            encoded = "";
            nextMode = 5;
            continue l1;
          case 5: 
            resultRef[slot] = decoded;
            resultRef = result;
            slot = 7;
            encoded = "";
            nextMode = 6;
            continue l1;
          case 6: 
            resultRef[slot] = decoded;
            resultRef = result;
            slot = 8;
            encoded = "";
            nextMode = 7;
            continue l1;
          case 7: 
            resultRef[slot] = decoded;
            resultRef = result;
            slot = 9;
            encoded = "";
            nextMode = 8;
            continue l1;
          case 8: 
            resultRef[slot] = decoded;
            strings = result;
            break l1;
          default: 
            resultRef[slot] = decoded;
            resultRef = result;
            slot = 1;
            encoded = "";
            nextMode = 0;
            continue l1;
          }
        }
        inner = 0;
      }
    }
  }
  
  /**
   * Sets the task title and flags; the task is marked as not cancelable.
   */
  public GridFileLoader()
  {
    this.active = true;
    this.title = strings[0];
    this.cancelable = false;
    this.bufferSize = 512;
  }
  
  /**
   * Parameter order matters: the caller passes the header's first number as secondKey and its
   * second as firstKey, so the first number is matched against the second key column.
   */
  protected void loadTable(int secondKey, int firstKey) throws Exception
  {
    boolean debugFlag = AppSettings2.debugFlag;
    try
    {
      // Cleared first so that a header with no matching row leaves no set from an earlier header
      // in use.
      this.table = null;
      
      AppContext context = AppContext.getInstance();
      
      int row = 0;
      // Linear scan where the first matching row wins. The loop repeats only while debugFlag is
      // false; when it is true only row 0 is examined.
      do
      {
        if (row >= this.source.getRowCount()) {
          return;
        }
        int keyA = this.source.getInt(row, this.firstKeyColumn);
        int keyB = this.source.getInt(row, this.secondKeyColumn);
        try
        {
          if ((keyA == firstKey) && (keyB == secondKey))
          {
            int id = this.source.getInt(row, this.dataColumn);
            
            this.table = new DataSet2();
            context.loadDataSet(this.table, id, false);
            
            // Both column positions are looked up by name in the loaded set, with strings[4] as
            // the first argument.
            this.firstColumn = this.table.getColumns().indexOf(strings[4], strings[2]);
            
            this.secondColumn = this.table.getColumns().indexOf(strings[4], strings[3]);
            
            return;
          }
        }
        catch (Exception e)
        {
          throw e;
        }
        row++;
      } while (!debugFlag);
    }
    catch (Exception e)
    {
      // Logs and rethrows, so compute sees the failure and marks the task failed.
      ErrorLogger.log(e);
      throw e;
    }
  }
  
  /**
   * Scans table for the row whose first column equals key and writes value plus offset to the grid
   * row named in its second column. For example, a value of 2.5 with an offset of 0.5 stores 3.0.
   * If no row matches, nothing is written and the grid row keeps -9999.
   */
  protected void setGridValue(int key, float value)
    throws Exception
  {
    boolean debugFlag = AppSettings2.debugFlag;
    try
    {
      if (this.table == null)
      {
        return;
      }
      // The offset is cast to float before the addition, so the result has float precision.
      float v = value + (float)this.offset;
      
      int row = 0;
      do
      {
        if (row >= this.table.size()) {
          return;
        }
        if (this.table.getChannel(row).getValues().getInt(this.firstColumn) == key)
        {
          int gridIndex = this.table.getChannel(row).getValues().getInt(this.secondColumn);
          
          this.grid.setFloat(gridIndex, this.gridLayer, v);
          
          return;
        }
        row++;
      } while (!debugFlag);
    }
    catch (Exception e)
    {
      ErrorLogger.log(e);
      throw e;
    }
  }
  
  @Override
  public boolean compute(ProgressListener2 listener)
  {
    boolean debugFlag = AppSettings2.debugFlag;
    try
    {
      // A missing file returns false without setting failed or errorMessage.
      if (!FileUtil.exists(this.filePath)) {
        return false;
      }
      AppContext context = AppContext.getInstance();
      
      this.source = context.getDataSource().getTable();
      
      this.firstKeyColumn = this.source.getColumnIndex(strings[5]);
      
      this.secondKeyColumn = this.source.getColumnIndex(strings[7]);
      
      this.dataColumn = this.source.getColumnIndex(strings[9]);
      
      this.grid = context.getDataSource().getTable();
      
      this.gridLayer = this.grid.addColumn(this.layerName, DataType.Float);
      
      listener.setMessage(strings[8]);
      int row = 0;
      do
      {
        if (row >= this.grid.getRowCount()) {
          break;
        }
        try
        {
          // -9999 marks every row that the file never fills.
          this.grid.setFloat(row, this.gridLayer, -9999.0F);
          // Reports progress every 10000 rows, e.g. row 50000 of 200000 reports 25.
          if (row % 10000 == 0) {
            listener.setProgress(100.0D * row / this.grid.getRowCount());
          }
        }
        catch (Exception e)
        {
          throw e;
        }
        row++;
      } while (!debugFlag);
      // Progress is reset to 0 before reading; the read phase reports only its message.
      listener.setProgress(0.0D);
      listener.setMessage(strings[6]);
      
      BufferedReader reader = new BufferedReader(new FileReader(this.filePath));
      
      String line = reader.readLine();
      
      // Running index passed to setGridValue; each header resets it to 1.
      int i = 1;
      
      int aredKey = -9999;int arcKey = -9999;
      do
      {
        // Reading also stops early when the task is cancelled.
        if ((line == null) || (this.cancelled)) {
          break;
        }
        if (!line.startsWith(""))
        {
          ArrayList parts = NameValidator.split(line);
          try
          {
            if (parts.size() >= 1)
            {
              if (((String)parts.get(0)).equalsIgnoreCase(""))
              {
                try
                {
                  if (parts.size() == 2) {
                    // A value that does not parse throws NumberFormatException, which ends the
                    // whole read through the outer catch.
                    setGridValue(i, Float.parseFloat((String)parts.get(1)));
                  }
                }
                catch (Exception e)
                {
                  throw e;
                }
                // The index advances for every matching value line, even one without exactly two
                // parts, so later values keep their positions.
                i++;
              }
              try
              {
                // Checked on every line after the value check, so one line can pass through both
                // blocks.
                if ((parts.size() == 3) && (((String)parts.get(0)).equalsIgnoreCase("")))
                {
                  i = 1;
                  loadTable(Integer.parseInt((String)parts.get(1)), Integer.parseInt((String)parts.get(2)));
                }
              }
              catch (Exception e)
              {
                throw e;
              }
            }
          }
          catch (Exception e)
          {
            throw e;
          }
        }
        line = reader.readLine();
      } while (!debugFlag);
      reader.close();
      
      // Refresh runs once, after all writes.
      this.grid.refresh();
      
      return true;
    }
    catch (Exception e)
    {
      // Any failure is logged, its message is kept and the task is marked failed before compute
      // returns false.
      ErrorLogger.log(e);
      this.errorMessage = e.getMessage();
      this.failed = true;
    }
    return false;
  }
  
  @Override
  protected void reset() {}
}
