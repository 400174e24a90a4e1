/*
 * Writes the data source's table to a delimited text file under the application's data directory.
 * compute creates the target directory and then calls writeCsv, which writes a header line of
 * column names followed by one line of cell text per row, reporting a message and a percentage to
 * the given listener. Both methods log a failure, copy it into errorMessage and failed, and return
 * false instead of throwing.
 */
import java.io.BufferedWriter;
import java.io.FileWriter;

public class CsvExporter extends Task2 {
   private static final String[] strings;

   /**
    * Reads strings[0] for the title, which relies on the static initializer having filled the
    * table when the class was loaded.
    */
   public CsvExporter() {
      super();
      boolean debug = ExportConfig.debug;
      this.active = true;
      this.title = strings[0];
      this.cancelable = false;
      this.bufferSize = 512;
      if(debug) {
         ++AppContext.counter;
      }

   }

   @Override
   protected void reset() {
   }

   protected boolean writeCsv(ProgressListener2 listener) {
      boolean debug = ExportConfig.debug;

      try {
         listener.setMessage(strings[4]);
         AppContext ctx = AppContext.getInstance();
         DataTable table = ctx.getDataSource().getTable();
         String path = FileUtil.combine(ctx.getDataDirectory(), strings[2]);
         String filePath = path + strings[3];
         BufferedWriter writer = new BufferedWriter(new FileWriter(filePath));
         int column = 0;

         // Separators go before every cell but the first, so no line ends with one: three columns
         // give name0, separator, name1, separator, name2.
         while(column < table.getColumnCount()) {
            if(column >= 1) {
               writer.write(strings[5]);
            }

            writer.write(table.getColumnName(column));
            ++column;
            if(debug) {
               break;
            }
         }

         writer.newLine();
         int row = 0;

         while(row < table.getRowCount()) {
            for(int col = 0; col < table.getColumnCount(); ++col) {
               if(col >= 1) {
                  writer.write(strings[5]);
               }

               writer.write(table.getText(row, col));
               if(debug) {
                  break;
               }
            }

            writer.newLine();
            // Progress is sent on rows 0, 1000, 2000 and so on; adding 1L to the row count keeps
            // the divisor above zero and the result below 100, e.g. row 1000 of 4000 gives
            // 100*1000/4001, about 24.99.
            if(row % 1000 == 0) {
               listener.setProgress(100.0D * row / (table.getRowCount() + 1L));
            }

            ++row;
            if(debug) {
               break;
            }
         }

         writer.close();
         return true;
      } catch (Exception ex) {
         ErrorLogger.log(ex);
         this.errorMessage = ex.getMessage();
         this.failed = true;
         return false;
      }
   }

   @Override
   public boolean compute(ProgressListener2 listener) {
      try {
         AppContext ctx = AppContext.getInstance();
         ctx.getDataSource().getTable();
         // The directory has to exist before writeCsv opens its file, because FileWriter does not
         // create missing parent directories.
         FileUtil.makeDirectories(ctx.getDataDirectory() + strings[2]);
         String path = FileUtil.combine(ctx.getDataDirectory(), strings[2]);
         String fileName = path + strings[1];
         this.writeCsv(listener);
         return true;
      } catch (Exception ex) {
         ErrorLogger.log(ex);
         this.errorMessage = ex.getMessage();
         this.failed = true;
         return false;
      }
   }

   // decodes the string table; every character is XORed with a five-step rotating mask
   static {
      String[] encoded = {"", "", "", "", "", ""};
      String[] decoded = new String[encoded.length];

      for(int index = 0; index < encoded.length; ++index) {
         char[] chars = encoded[index].toCharArray();
         int pos = 0;

         while (pos < chars.length) {
            int mask;
            // The mask cycles with the character position, e.g. position 7 gives 7 % 5 = 2 and
            // mask 74.
            switch(pos % 5) {
            case 0:
               mask = 50;
               break;
            case 1:
               mask = 113;
               break;
            case 2:
               mask = 74;
               break;
            case 3:
               mask = 89;
               break;
            default:
               mask = 81;
            }

            chars[pos] = (char)(chars[pos] ^ mask);
            ++pos;
         }

         decoded[index] = (new String(chars)).intern();
      }

      strings = decoded;
   }
}
