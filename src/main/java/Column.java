/**
 * Gives abstract cell access by row index: subclasses supply the typed getters, the int setter and
 * a text form with a digit count, while refresh and rowChanged default to doing nothing.
 */
public abstract class Column {

   protected String name = "";

   protected void refresh() {
   }

   protected void rowChanged(int rowIndex) {
   }

   public abstract boolean getBool(int rowIndex) throws Exception;

   public abstract void setInt(int rowIndex, int value) throws Exception;

   public abstract int getInt(int rowIndex) throws Exception;

   public abstract String getText(int rowIndex, int digits) throws Exception;
}
