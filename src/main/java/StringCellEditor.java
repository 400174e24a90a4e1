import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;

/** 
 * Cell editor for a string table cell.
 */

public class StringCellEditor
   extends DefaultCellEditor {

   protected SettingsPanel2 renderer = new SettingsPanel2();
   private String text;
   private boolean editing;
   private Object value;

   /**
    * Create a new string cell editor.
    */

   public StringCellEditor(JCheckBox checkBox) {
      super(checkBox);
      renderer.setOpaque(true);
   }

   /**
    * Set the value to be edited.
    *
    * @param table Table with cell value.
    * @param value Value to be placed in cell.
    * @param row Row containing cell to be edited.
    * @param column Column containing cell to be edited.
    */

   @Override
   public Component getTableCellEditorComponent(JTable table,Object value,
	 boolean isSelected,int row,int column) {

      // Set colors

      if (isSelected) {
         renderer.setForeground(table.getSelectionForeground());
         renderer.setBackground(table.getSelectionBackground());
	 if(AppConfig.flag != 0) {
	    renderer.setForeground(table.getForeground());
	    renderer.setBackground(table.getBackground());
	 }
      } 
      else {
         renderer.setForeground(table.getForeground());
         renderer.setBackground(table.getBackground());
      }

      // Set editor text
      
      text = value == null ? "" : value.toString();
      editing = true;
      this.value = value;

      return(renderer);
   }

   /**
    * Get whatever is in the editor.
    *
    * @return Value for use in the model.
    */

   @Override
   public Object getCellEditorValue() {
      if(editing) {
      }
      editing = false;
      return(new String(text));
   }

   /**
    * Stop editing to accept whatever is in the editor.
    *
    * @return Whether editing has been stopped.
    */

   @Override
   public boolean stopCellEditing() {
      editing = false;
      return(super.stopCellEditing());
   }

   /** Fire the editing stop event to other listeners.
    */

   @Override
   protected void fireEditingStopped() {
      super.fireEditingStopped();
   }

}
