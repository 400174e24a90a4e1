/*
 * Table model with one row per task id from the cache manager, across ten columns of task data.
 * The constructor hands the model to the manager, and every onTaskChanged call reloads the id list
 * and refreshes the whole table. getValueAt looks up the entry by id on each call and derives the
 * cell from the entry's state, dates and percent. The elapsed and remaining-time columns are
 * formatted as hours, minutes and seconds. removeRows deletes entries through the manager and then
 * reloads, so the row indexes refer to the list as it was at the last reload.
 */
import java.util.ArrayList;
import java.util.Date;

import javax.swing.table.AbstractTableModel;

public class TaskTableModel extends AbstractTableModel implements Callback {

    /**
     * Task ids in row order, replaced as a whole by reload. Row i shows the entry for taskIds[i].
     */
    ArrayList<String> taskIds = new ArrayList<String>();
    

    /**
     * Passes this model to the cache manager before the first reload. Failures are logged and
     * leave an empty list.
     */
    public TaskTableModel() {
        
        try {
        
            CacheManager.getInstance().putEntry("", this);
        
            reload();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        
        
    }

    /**
     * Replaces the id list with the manager's listing and fires a full data change, so the row
     * count and every cell are read again. If the listing throws, the old list stays.
     */
    public void reload() {
        try {
            taskIds = CacheManager.getInstance().listAll();
            fireTableDataChanged();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /*
     * getRowCount Returns the number of rows that currently exist in this
     * instance -----------------------------------------------------
     */
    @Override
    public int getRowCount() {
        return taskIds.size();
    }

    /*
     * getColumnCount Returns the number of columns in this table --------------
     * -------------------------------------------------
     */
    @Override
    public int getColumnCount() {
        // Fixed at ten columns. getColumnName, getColumnClass and getValueAt each handle indexes 0
        // to 9.
        return 10;
    }

    /*
     * getColumnName Returns the requested column's name ------------------------
     * ---------------------------------------------
     */
    @Override
    public String getColumnName(int column) {

        // Headers come from the label table in a non-sequential order; for example, column 0 uses
        // entry 11. Any other index gets an empty name.
        if (column == 0)
            return strings[11];
        else if (column == 1)
            return strings[10];
        else if (column == 2)
            return strings[14];
        else if (column == 3)
            return strings[9];
        else if (column == 4)
            return strings[13];
        else if (column == 5)
            return strings[7];
        else if (column == 6)
            return strings[5];
        else if (column == 7)
            return strings[8];
        else if (column == 8)
            return strings[12];
        else if (column == 9)
            return strings[6];
        else
            return "";
    }

    /*
     * getColumnClass Returns the requested column's class -----------------------
     * ------------------------------------------
     */
    @Override
    public Class<?> getColumnClass(int column) {
        // Column 9 is declared as CacheEntry, matching getValueAt, which returns the entry itself
        // there.
        if (column == 0)
            return String.class;
        else if (column == 1)
            return String.class;
        else if (column == 2)
            return String.class;
        else if (column == 3)
            return int.class;
        else if (column == 4)
            return String.class;
        else if (column == 5)
            return String.class;
        else if (column == 6)
            return String.class;
        else if (column == 7)
            return String.class;
        else if (column == 8)
            return String.class;
        else if (column == 9)
            return CacheEntry.class;
        else
            return String.class;
    }

    /*
     * isCellEditable Tests whether a selected cell is editable --------------------------------------------------------
     */
    @Override
    public boolean isCellEditable(int row, int column) {
        // Only column 9 is editable, and setValueAt ignores edits, so editing changes no data.
        if (column == 9)
            return true;
        else
            return false;
    }

    /*
     * getValueAt Returns the value for the cell located at [row, column] ----------------------------------------------------------------
     */
    @Override
    public Object getValueAt(int row, int column) {

        // The entry is looked up on every call, so cells show the cache as it is when drawn. A row
        // past the end of the list throws, and the call returns an empty string after logging.
        try {
            String taskId = taskIds.get(row);
            CacheEntry taskData = CacheManager.getInstance().loadByName(taskId);

            
          try {       
            if (column == 0) {
                if (taskData == null) return "";
                
                return taskData.getName();
            } else if (column == 1) {
                
                if (taskData == null) return "";
                
                return taskData.getState().toString();
            } else if (column == 2) {
                if (taskData == null) return 0;
                
                
                // A working task shows its status text. A failed task shows a label prefix plus
                // the exception message, or blank if no exception is stored. All other states are
                // blank.
                if (taskData.getState() == Query.Working) {
                    
                    return taskData.getStatusText();
                              
                }
                else if (taskData.getState() == Query.FinishedFailure){
                    Exception ex = taskData.getError();
                    if (ex != null) {
                        return strings[4] + ex.getMessage();
                    }
                    return "";
                }
                else {
                    return "";
                }
            } else if (column == 3) {
                if (taskData == null) return "";
                
                // The percent is truncated to an int, so 99.9 shows as 99.
                return (int)taskData.getPercent();
            } else if (column == 4) {
                if (taskData == null) return "";
                
                Date created = taskData.getCreated();
                
                // A date at epoch time zero counts as unset and shows blank. The started and
                // completed columns below follow the same rule.
                if (created.getTime() == 0) return "";
                
                return created.toString();
            } else if (column == 5) {
                if (taskData == null) return "";

                Date started = taskData.getStarted();
                
                if (started.getTime() == 0) return "";
                
                return started.toString();
            } else if (column == 6) {
                if (taskData == null) return "";

                Date completed = taskData.getCompleted();
                
                if (completed.getTime() == 0) return "";
                
                return completed.toString();
            } else if (column == 7) {

                // A running task is timed from start to last update, and a finished one (failed,
                // halted or successful) from start to completion. Any other state is blank.
                if (taskData.getState() == Query.Working) {
                    return formatElapsed(taskData.getStarted(), taskData.getUpdated());
                } else if (taskData.getState() == Query.FinishedFailure  || taskData.getState() == Query.FinishedHalted || taskData.getState() == Query.FinishedSuccess) {
                    return formatElapsed(taskData.getStarted(), taskData.getCompleted());
                } else {
                    return "";
                }
            } else if (column == 8) {

                // An estimate is shown only while a task is working, using its start, last update
                // and percent.
                if (taskData.getState() == Query.Working) {
                    return formatEta(taskData.getStarted(), taskData.getUpdated(), taskData.getPercent());
                } else {
                    return "";
                }
            } else if (column == 9) {
                return taskData;
            }

            return "";
            
     } catch (Exception e) {
            ErrorLogger.log(e);
        }
          
          return "";

        } catch (Exception e) {
            ErrorLogger.log(e);
            return "";
        }
    }

    /**
     * Collects the ids for the given rows, then deletes them in one call and reloads. When
     * CacheEntry.mode is nonzero, only the first listed row is taken. A null array does nothing.
     * An out-of-range row throws before anything is deleted, and the error is logged.
     */
    public void removeRows(int[] rowNums) {
     
        int mode = CacheEntry.mode;
        try {      
            
            ArrayList<String> removals = new ArrayList<String>();
            
            if (rowNums == null) return;
            
            for (int i=0; i<rowNums.length; i++) {
                int row = rowNums[i];
                removals.add(taskIds.get(row));
                if (mode != 0) break;
            }
            
            CacheManager.getInstance().deleteAll(removals);
            reload();
            
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
    
    
    /*
     * setValueAt Edits are ignored; the table is read-only apart from the renderer column.
     */
    @Override
    public void setValueAt(Object aValue, int row, int column) {

    }

    /**
     * Every change reloads the whole list; the path and the old and new entries passed in are not
     * used.
     */
    @Override
    public void onTaskChanged(String filePath, CacheEntry oldState, CacheEntry newState) {
     
        try {
            reload();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
    
    /**
     * Projects the remaining time from a constant rate: seconds elapsed divided by percent done,
     * times percent left. For example, 120 s at 40% gives 120 / 40 * 60 = 180 s, which splits into
     * 0 h, 3 min, 0 s. A null date gives an empty string, and 100% or more returns label 3.
     */
    String formatEta(Date start, Date now, double percent) {
        
        String text = "";
        
        try {
            
            if (start == null) return "";
            if (now == null) return "";
            
            long hours = 0;
            long minutes = 0;
            long seconds = 0;
            
            // The millisecond difference is divided into whole seconds, dropping any remainder.
            long timeLapsed = (now.getTime() - start.getTime()) / 1000;
            
            double pctLeft = 100.0 - percent;
            
            if (pctLeft <= .00)
                return strings[3];
            
            double left = ((double) timeLapsed / percent)
                    * pctLeft;
            long leftLong = (long) left;
            
            // Splits the seconds into parts. For example, 3725 becomes 1 hour, then 2 minutes,
            // leaving 5 seconds.
            hours = leftLong / 3600;
            leftLong -= hours * 3600;
        
            minutes = leftLong / 60;
            leftLong -= minutes * 60;
        
            seconds = leftLong;
    
            // Label entries 0, 1 and 2 come before the hours, minutes and seconds values.
            text =  strings[0] + Long.toString(hours) + strings[1] + Long.toString(minutes) + strings[2] 
                    + Long.toString(seconds);
            
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        
        return text;
    }
    
    /**
     * Formats the plain time between the two dates with the same hour, minute and second split and
     * labels as formatEta. A null date gives an empty string.
     */
    String formatElapsed(Date start, Date now) {
        
        String text = "";
        
        try {
            
            if (start == null) return "";
            if (now == null) return "";

            long hours = 0;
            long minutes = 0;
            long seconds = 0;
            
            // Whole seconds between the dates. A later start gives negative parts.
            long timeLapsed = (now.getTime() - start.getTime()) / 1000;
    
            hours = timeLapsed / 3600;
            timeLapsed -= hours * 3600;
        
            minutes = timeLapsed / 60;
            timeLapsed -= minutes * 60;
        
            seconds = timeLapsed;
    
            text =  strings[0] + Long.toString(hours) + strings[1] + Long.toString(minutes) + strings[2] 
                    + Long.toString(seconds);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        
        return text;
    }

    /**
     * Label table of 15 entries, built once by the static initializer. It supplies the column
     * headers, the error prefix, the finished label and the time pieces.
     */
    private static final String[] strings;

    // Decodes the XOR-obfuscated string table.
    static {
        
    String[] stuff= new String[15];
    
    int offset = 1;
    
    String nextstring="";
    
    // state starts one below zero, so the first pass handles slot 0 and each later pass the next
    // slot.
    int state = 0 - offset;
    
    decode:
    while (true)
    {
        
        state += offset;
    
        char[] temp = nextstring.toCharArray();
    
        int xor = 0;
        int j = temp.length;
        
        if (j > 0)
        {
            for (int i=xor; i<j; i++)
            {   
                // Each character is XORed with one of five fixed keys chosen by its position
                // modulo 5.
                temp[i] = (char)(temp[i] ^ (char)((xor % 5 == 0) ? 0x19 : (xor % 5 == 1) ? 0x30: (xor % 5 == 2) ? 0x5E : (xor % 5 == 3) ? 0x34: 0x38));
                xor++;
            }
        }
    
        String thisString = (new String(temp).intern());
        
        switch (state)
        {
            case 0:
                
                // Each case stores the result and sets the input for the next pass.
                stuff[0] = thisString;
                nextstring = "";
                break;
                
            case 1:
                
                stuff[1] = thisString;
                nextstring = "";
                break;
                
            case 2:
                
                stuff[2] = thisString;
                nextstring = "";
                break;
                
            case 3:
                
                stuff[3] = thisString;
                nextstring = "";
                break;
                
            case 4:
                
                stuff[4] = thisString;
                nextstring = "";
                break;
        
            case 5:
                
                stuff[5] = thisString;
                nextstring = "";
                break;
                
            case 6:
                
                stuff[6] = thisString;
                nextstring = "";
                break;
                
            case 7:
                
                stuff[7] = thisString;
                nextstring = "";
                break;
               
            case 8:
                
                stuff[8] = thisString;
                nextstring = "";
                break;
            case 9:
                
                stuff[9] = thisString;
                nextstring = "";
                break;
                
            case 10:
                
                stuff[10] = thisString;
                nextstring = "";
                break;
                
            case 11:
                
                stuff[11] = thisString;
                nextstring = "";
                break;
                
            case 12:
                
                stuff[12] = thisString;
                nextstring = "";
                break;
                
            case 13:
                
                stuff[13] = thisString;
                nextstring = "";
                break;
                
            case 14:
                
                // The last slot publishes the filled array to the final field and leaves the
                // labeled loop, which has no other exit.
                stuff[14] = thisString;
                strings = stuff;
                break decode;
                
        }
    }
    
        

    }
}
