/*
 * Swing table model that shows one exception's stack trace, with one row per frame and columns for
 * class, file, line number and method. The constructor captures the exception, a timestamp string
 * and the trace. getValueAt answers with an empty string for any out-of-range cell or when no
 * trace is held. Column headers are taken by index from the decoded string table.
 */
import java.util.Date;

import javax.swing.table.AbstractTableModel;

public class ExceptionTableModel extends AbstractTableModel
{
   /**
    * Headers are read by index: entries 4, 5, 2 and 1 name columns 0 to 3, entry 3 serves any
    * other column, and entry 0 is returned only if the lookup throws.
    */
   private static final String[] stringTable;
   
   // XOR-decodes the string table with a five-entry rotating key
   static
   {
   final String[] stringArray = {"", "", "", "", "", ""};
   final int[] key = {0x7A, 0x5D, 0x46, 0x61, 0x7D};
   String string;
   char character;
   
   for(int offset = 0; offset < stringArray.length; ++offset)
   {
         final char[] charArray = stringArray[offset].toCharArray();
         
         for(int index = 0; index < charArray.length; ++index)
         {
            character = charArray[index];
            character ^= key[index % key.length];
            charArray[index] = character;
         }
         
         string = new String(charArray).intern();
         stringArray[offset] = string;
   }
   
   stringTable = stringArray;
   }

   
   public Exception exception;
   public String timestamp;
   protected StackTraceElement[] stackTrace;

   /**
    * A null ex makes getStackTrace throw; the error is printed and stackTrace stays null, so the
    * model reports zero rows and zero columns.
    */
   public ExceptionTableModel(Exception ex)
   {
      try
      {
         exception = ex;
         // Records when the model was built, not when the exception was thrown.
         timestamp = new Date().toString();
         stackTrace = exception.getStackTrace();
      }
      catch (Exception ex2)
      {
         ex2.printStackTrace();
      }
   }

   public StackTraceElement[] getStackTrace()
   {
      return stackTrace;
   }

   @Override
   public int getRowCount()
   {
      if (stackTrace == null) return 0;
      return stackTrace.length;
   }

   @Override
   public int getColumnCount()
   {
      // With no trace the column count is also zero, so an empty model shows no headers.
      if (stackTrace == null) return 0;
      return 4;
   }

   @Override
   public Object getValueAt(int row, int column)
   {
      try
      {
         if (stackTrace == null) return "";
         if (row < 0) return "";
         if (row >= getRowCount()) return "";
         if (column < 0) return "";
         if (column >= 4) return "";
         
         if (column == 0)
         {
            return stackTrace[row].getClassName();
         }
         else if (column == 1)
         {
            // StackTraceElement returns null here when the file name is unavailable, so this cell
            // can be null rather than empty.
            return stackTrace[row].getFileName();
         }
         else if (column == 2)
         {
            // The line number is converted to text; a negative value means it is unknown.
            return Integer.toString(stackTrace[row].getLineNumber());
         }
         else if (column == 3)
         {
            return stackTrace[row].getMethodName();
         }

         return "";
      }
      catch (Exception ex)
      {
         ex.printStackTrace();
      }

      return "";
   }

   @Override
   public String getColumnName(int column)
   {
      try
      {
         if (column == 0) return stringTable[4];
         if (column == 1) return stringTable[5];
         if (column == 2) return stringTable[2];
         if (column == 3) return stringTable[1];

         return stringTable[3];
      }
      catch (Exception ex)
      {
         ex.printStackTrace();
      }

      return stringTable[0];
   }
}
