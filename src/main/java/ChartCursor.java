/**
 * Formats the cursor position of a chart from its data tables.
 */
public class ChartCursor {
  AppConfig context;
  DataTable primaryData; DataTable secondaryData;
  String columnKey;
  int secondaryValueIndex =-1;
  int primaryValueIndex =-1;
  int secondaryCountIndex =-1;
  int primaryCountIndex =-1;

  /**
   * Return a string representing the current cursor point.
   */
  @Override
  public String toString() {
	  try {
		CursorState cursor = this.context.getCursor();
		
		if(cursor.onSecondary == true) {
			int ecount = context.getSecondaryRowCount();
			if(cursor.row >= 0 && cursor.row < ecount) {
				double value = getSecondaryValue(cursor.row);
				int valueCount = getSecondaryCount(cursor.row);
				return labels[5]
				               + String.format(labels[0], value)
				               + labels[3] + Integer.toString(valueCount);
			}
			if(AppConfig.flowState == 0)
				return labels[4];
		}
		int count = context.getPrimaryRowCount();
		if(cursor.row >= 0 && cursor.row < count) {
			double value = getPrimaryValue(cursor.row);
			int valueCount = getPrimaryCount(cursor.row);
			return labels[2]
			               + String.format(labels[0], value)
			               + labels[1] + Integer.toString(valueCount);
		}
		return labels[4];
	  } catch(Exception ex) {
		  ErrorLogger.log(ex);
		  return labels[6];
	  }		
	}
  
public ChartCursor(AppConfig context) {
	  try {
		  this.context = context;
		  primaryData = context.getPrimaryTable();
		  secondaryData = context.getSecondaryTable();
		  columnKey = labels[9];
	
		  if(primaryData != null) {
			  try {
				  if (secondaryData != null && secondaryData.hasColumn(columnKey))
					  secondaryValueIndex = secondaryData.getColumnIndex(columnKey);
			  } catch(Exception ex) { throw ex; }

			  try {
				  if (primaryData.hasColumn(columnKey)) 
					  primaryValueIndex = primaryData.getColumnIndex(columnKey);
			  } catch(Exception ex) { throw ex; }

			  try {
				  if (secondaryData != null && secondaryData.hasColumn(labels[8]))
					  secondaryCountIndex = secondaryData.getColumnIndex(labels[8]);
			  } catch(Exception ex) { throw ex; }

			  try {
				  if (primaryData.hasColumn(labels[7]))
					  primaryCountIndex = primaryData.getColumnIndex(labels[7]);
			  } catch(Exception ex) { throw ex; }
		  }
	  } catch(Exception ex) {
		  ErrorLogger.log(ex);
	  }    
  }


  /**
   * Get the count column value of the secondary table at the given row.
   */
  public int getSecondaryCount(int row)
	 throws Exception
  {
	  int count = 0;
	  if(secondaryCountIndex >= 0) {
		  count = secondaryData.getInt(row, secondaryCountIndex);
	  }
	  return count;
  }


  /**
   * Get the value column of the secondary table at the given row.
   */
  public double getSecondaryValue(int row)
  throws Exception
  {
	  double value = 0.0;
	  if(secondaryValueIndex >= 0) {
		  value = secondaryData.getDouble(row,secondaryValueIndex); 
	  }
	  return value;
  }


  /**
   * Get the count column value of the primary table at the given row.
   */
  public int getPrimaryCount(int row)
  throws Exception
  {
	  int count = 0;
	  if(primaryCountIndex >= 0) {
		  count = primaryData.getInt(row, primaryCountIndex);
	  }
	  return count;
  }

  /**
   * Get the value column of the primary table at the given row.
   */
  public double getPrimaryValue(int row)
  throws Exception
  {
	  double value = 0.0;
	  if(primaryValueIndex >= 0) {
		  value = primaryData.getDouble(row, primaryValueIndex);
	  }
	  return value;
  }

  private static final String[] labels = {
	 "".intern()
	,"".intern()
	,"".intern()
	,"".intern()
	,"".intern()
	,"".intern()
	,"".intern()
	,"".intern()
	,"".intern()
	,"".intern()
};
}
