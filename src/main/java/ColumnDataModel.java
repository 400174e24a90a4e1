/*
 * Read-only table model that shows each row of a DataTable in two columns. The first column is the
 * row's bound and the second is the value of one chosen source column. setColumnIndex picks that
 * column and fires a structure change so an attached JTable rebuilds its columns and headers. Null
 * sources, out-of-range column indexes and out-of-range rows return fixed label strings instead of
 * throwing.
 */
import javax.swing.table.AbstractTableModel;

public class ColumnDataModel extends AbstractTableModel  {
 
  private static final String[] labels;
  
  protected DataTable source=null;
  protected int columnIndex=0;
          
  public ColumnDataModel(DataTable source) {
    try {    
      this.source=source;
    } catch (Exception ex) { ErrorLogger.log(ex); }
  }
  
  public int getColumnIndex() {
    return columnIndex;
  }

  public void setColumnIndex(int columnIndex) {
    try {    
      this.columnIndex=columnIndex;
      // A structure change, not just a data change, makes the view re-query the column count and
      // names as well as every cell.
      this.fireTableStructureChanged();
    } catch (Exception ex) { ErrorLogger.log(ex); }
  }

  /**
   * Edits are discarded; together with isCellEditable returning false, the table cannot change the
   * source.
   */
  @Override
  public void setValueAt(Object v, int row, int col) {
    
  }

  @Override
  public boolean isCellEditable(int row, int col) {
    return false;
  }

  @Override
  public String getColumnName(int col) {
    try {    
      // Headers are chosen by position: column 0 uses index 4, column 1 uses index 3, and any
      // other column uses index 1.
      if (col==0) return labels[4];
      else if (col==1) return labels[3];
      else return labels[1];
    } catch (Exception ex) { ErrorLogger.log(ex); return labels[1]; }
  }
  @Override
  public int getRowCount() {
    if (source==null) return 0;
    return source.getRowCount();
  }
  @Override
  public int getColumnCount() {
    if (source==null) return 0;
    // The column count is fixed at two while a source is set, whatever columnIndex points to.
    return 2;
  }
  @Override
  public Object getValueAt(int row, int col) {
    try {
      if (source==null) return labels[1];
      // The chosen column is checked against the source on every call, so a later change to the
      // source's column count is handled without calling setColumnIndex again.
      if ((columnIndex<0)||(columnIndex>=source.getColumnCount())) return labels[2];

      if ((row<0)||(row>=source.getRowCount())) return labels[0];

      // Column 0 ignores columnIndex and returns the row's bound. Every other column returns the
      // formatted value at the chosen column.
      if (col==0) return source.getBound(row);
      else return source.formatValue(row,columnIndex,5);
    } catch (Exception ex) { ErrorLogger.log(ex); return labels[1]; }        
  }
  
  // decodes the XOR-masked label strings
  static {
    String[] encoded={"","","","",""};
    labels=new String[encoded.length];
    for (int n=0;n<encoded.length;n++) {
      char[] chars=encoded[n].toCharArray();
      for (int c=0;c<chars.length;c++) {
        int mask;
        switch (c%5) {
          case 0: mask=46; break;
          case 1: mask=18; break;
          case 2: mask=126; break;
          case 3: mask=69; break;
          default: mask=98; break;
        }
        chars[c]=(char)(chars[c]^mask);
      }
      labels[n]=new String(chars).intern();
    }
  }

}
