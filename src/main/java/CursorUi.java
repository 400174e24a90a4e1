/*
 * Static helpers for a Swing UI: they set the cursor on the application frame, apply an enabled
 * state or background color across a component tree, and turn text, either plain strings or
 * JTextField contents, into numbers clamped to a range. The field helpers also write the corrected
 * value back into the field. Most errors are logged through ErrorLogger; the parse helpers fall
 * back to a caller-supplied default instead.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;

import javax.swing.JFrame;
import javax.swing.JTextField;

public class CursorUi {


   /**
    * type is one of the java.awt.Cursor predefined constants; without a frame from AppContext
    * nothing happens.
    */
   public static void setCursor( int type ) {
      try {
      final JFrame frame = AppContext.getInstance().getFrame();
      if (frame == null) return;
      frame.setCursor(Cursor.getPredefinedCursor(type));
      } catch (Exception e) { ErrorLogger.log(e); }
   }

   public static int loopFlag;

   /**
    * Walks the tree depth-first; recursive only controls the top call, since each child is visited
    * with recursive set to true.
    */
   public static void setEnabledTree( Component root, boolean status, boolean recursive ) {
      try {
      if (root == null) return;
      root.setEnabled(status);
      if (!recursive) return;
      if (!(root instanceof Container)) return;
      final Component[] components = ((Container)root).getComponents();
      if (components == null) return;
      for (Component child : components )
         setEnabledTree( child, status, true );
      } catch (Exception e) { ErrorLogger.log(e); }
   }


   /**
    * Visits components in the same order as setEnabledTree, setting each background to color.
    */
   public static void setBackgroundTree( Component root, Color color, boolean recursive ) {
      try {
      if (root == null) return;
      root.setBackground(color);
      if (!recursive) return;
      if (!(root instanceof Container)) return;
      final Component[] components = ((Container)root).getComponents();
      if (components == null) return;
      for (Component child : components )
         setBackgroundTree( child, color, true );
      } catch (Exception e) { ErrorLogger.log(e); }
   }


   /** Parses an integer clamped to [min, max]; returns def when the text is not an integer */
   public static int parseIntClamped( String text, int def, int min, int max ) {
      try {
      // A null or non-numeric string throws NumberFormatException, and the catch returns def,
      // which is not clamped: "250" with min 0 and max 100 gives 100, "abc" gives def.
      final int num = Integer.parseInt(text);
      if (num>max) return max;
      return num<min? min: num;
      } catch (Exception e) { }
      return def;
   }


   /** Helper for JTextField that is known to contain an integer */
   public static int clampIntField( JTextField field, int def, int min, int max ) {
      try {
      // Out-of-range input is replaced in the field by the bound it was clamped to, so the UI
      // shows the value actually used.
      final int num = Integer.parseInt(field.getText());
      if (num>max) {
         field.setText(Integer.toString(max));
         return max;
      } else if (num<min) {
         field.setText(Integer.toString(min));
         return min;
      } else return num;
      } catch (Exception e) {
         // The fallback write is guarded separately so a failure while setting the text still
         // returns def.
         try { field.setText(Integer.toString(def)); } catch (Exception e1) { }
         return def;
      }
   }

   /** Helper for JTextField that is known to contain a double */
   public static double clampDoubleField( JTextField field, double def, double min, double max ) {
      try {
      // "Infinity" parses and clamps to max, while "NaN" fails both comparisons and is returned as
      // NaN.
      final double num = Double.parseDouble(field.getText());
      if (num>max) {
         field.setText(Double.toString(max));
         return max;
      } else if (num<min) {
         field.setText(Double.toString(min));
         return min;
      } else return num;
      } catch (Exception e) {
         try { field.setText(Double.toString(def)); } catch (Exception e1) { }
         return def;
      }
   }


   public static double parseDoubleClamped( String text, double def, double min, double max ) {
      try {
      // Like parseIntClamped, but a parsed NaN passes both bound checks and is returned unchanged.
      final double num = Double.parseDouble(text);
      if (num>max) return max;
      return num<min? min: num;
      } catch (Exception e) { }
      return def;
   }
}
