/*
 * Builds a split pane whose left side is a tree page of column choosers, a numeric range filter
 * and two checkboxes, and whose right side is a map view that plots one table as markers. The
 * constructor fills every chooser with the data source's column names for the layer key, and the
 * refresh button does the same again. The save button rebuilds the plot through applyChanges,
 * which queries the data source and installs a marker layer and a left-button mouse tool. Clicks
 * from that tool come back through onEvent, which finds the marker under the pointer and asks
 * EventBus to show that record. The static abortRequested flag in LayerTabs changes which branches
 * run in both methods.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSplitPane;
import javax.swing.JTextField;

public
class LayerForm extends JSplitPane implements ActionListener, Listener2 
{
   /**
    * Field initializers have already run before this body, so model, tree and all controls exist
    * when they are placed. reloadChoices comes last so that the choosers laid out by
    * buildFormPanel receive the column names. Any exception is logged and leaves the pane partly
    * assembled.
    */
   public LayerForm(DataSource db, String name, LayerKind kind)
   {
      super(JSplitPane.HORIZONTAL_SPLIT);
      try{
         dataSource = db;
         this.kind = kind;
         key = name;
         satellite = (name.equalsIgnoreCase(lookupStrings[7])|| name.equalsIgnoreCase(lookupStrings[0]));
         setRightComponent(model);
         setLeftComponent(tree);
         tree.addPage(lookupStrings[1], buildFormPanel());
         reloadChoices();
      }catch(Exception ex){
         ErrorLogger.log(ex);
      } 
   }

   /**
    * Registers this form as a listener on the three axis choosers and on both buttons. It then
    * lays out the refresh button, a two-column grid of label and chooser rows, the filter panel,
    * the basemap checkbox and the save button. Returns null after logging if construction throws.
    */
   protected JComponent buildFormPanel()
   {
      try{
         pageBox.getNotifier().addListener(this);
         rangeBox.getNotifier().addListener(this);
         typeBox.getNotifier().addListener(this);
         FormPanel2 sidePanel = new FormPanel2(Orientation.Vertical, 3, null);
         sidePanel.addComponent(refreshButton, 0);
         refreshButton.addActionListener(this);

         GridBuilder gridBuilder = sidePanel.addGrid(0, lookupStrings[14], 0);
         int row = 0;
         gridBuilder.addCell(new JLabel(lookupStrings[16]), row, 0, 1.0, 0.0);
         gridBuilder.addCell(pageBox, row, 1, 1.0, 10.0);
         row ++;
         gridBuilder.addCell(new JLabel(lookupStrings[15]), row, 0, 1.0, 0.0);
         gridBuilder.addCell(rangeBox, row, 1, 1.0, 10.0);
         row ++;
         gridBuilder.addCell(new JLabel(lookupStrings[13]), row, 0, 1.0, 0.0);
         gridBuilder.addCell(typeBox, row, 1, 1.0, 10.0);
         ComponentFonts.applyFont(gridBuilder, -2, null, true);

         sidePanel.addComponent(buildFilterPanel(), 0);
         sidePanel.addComponent(basemapCheck, 0);
         sidePanel.addComponent(saveButton, 0);
         saveButton.addActionListener(this);       
         sidePanel.addSpacer(10);
         return sidePanel;
      }catch(Exception ex){
         ErrorLogger.log(ex);
      }
      return null;
   }

   /**
    * Builds the optional filter: a checkbox that enables it, a chooser for the column to test, and
    * minimum and maximum text fields side by side. The checkbox starts unchecked, so applyChanges
    * runs the unfiltered query until the user ticks it.
    */
   protected JComponent buildFilterPanel() 
   {
      try{
         FormPanel2 taskPanel = new FormPanel2(Orientation.Vertical, 0,lookupStrings[12]);
         taskPanel.addComponent(geometryCheck, 0);
         geometryCheck.setSelected(false);

         FormPanel2 choicePanel = taskPanel.addPanel(Orientation.Horizontal, 0, null, 0);
         choicePanel.addLabel(lookupStrings[10], 2, 0);
         choicePanel.addComponent(fieldBox, 10);

         taskPanel.addLabel(lookupStrings[11], 2, 0);

         choicePanel = taskPanel.addPanel(Orientation.Horizontal, 0, null, 0);
         choicePanel.addComponent(minField, 10);
         choicePanel.addLabel(lookupStrings[9] , 2, 0);
         choicePanel.addComponent(maxField, 10);

         ComponentFonts.applyFont(taskPanel, -2, null, true);
         return taskPanel;
      }catch(Exception ex){
         ErrorLogger.log(ex);
      }
      return null;
   }

   @Override
   public void actionPerformed(ActionEvent e) 
   {
      try{
         // Only the two buttons are routed here; events from any other source are ignored.
         if (e.getSource() == refreshButton){
            reloadChoices();
         }else if (e.getSource() == saveButton){
            applyChanges();
         }
      }catch(Exception ex){
         ErrorLogger.log(ex);
      }
   }

   public void onEvent(Object source,  Object eventType)
   {
      try{
         // Only events from this form's own mouse tool are handled.
         if (source !=selection){
            return;
         }
         // marker is null before the first successful applyChanges and as soon as a rebuild
         // starts, so clicks at those times do nothing.
         if (marker != null){
            // This local key is the record index at the click point and shadows the layer-name
            // field, which the next line still reads through this.
            int key = marker.indexAt(selection.x, selection.y);
            // For one stored layer name the satellite view is shown, and the method returns there
            // unless abortRequested is set; when it is set, the plain record view is shown as
            // well.
            if (this.key.equalsIgnoreCase(lookupStrings[7])){
               EventBus.showSatelliteRecord(this, key);
               if (!LayerTabs.abortRequested){
                  return;
               }
            }
            EventBus.showRecord(this, key);
         }
      }catch(Exception ex){
         ErrorLogger.log(ex);
      }
   }



   /**
    * Rebuilds the map from the current choices. The old marker and table are dropped and the stack
    * is emptied first, so a failure or early return leaves no stale layer for onEvent to hit-test.
    * With no columns loaded the method stops right after clearing.
    */
   protected void applyChanges()
   {
      // abortRequested is read once here, so a change during the rebuild does not alter which
      // branches run.
      boolean abort = LayerTabs.abortRequested;
      try{
         marker = null;
         pending = null;
         LayerStack stack = model.getLayerStack();
         stack.getGraph().getXAxis().setMargin(5); // the end points drawn whole, not cut at the corners
         stack.getGraph().getYAxis().setMargin(5);
         stack.clearLayers();
         stack.reset();
         if (pageBox.getItemCount() < 1){
            return;
         }
         String page = pageBox.getSelected();
         String range = rangeBox.getSelected();
         String type = typeBox.getSelected();
         model.setPageColumn(page);
         model.setRangeColumn(range);
         model.setTitle(type);
         // The do-while(false) is a breakable block. With abort false, a ticked geometry checkbox
         // runs only the filtered query; otherwise execution falls through to the unfiltered
         // query, whose result replaces pending.
         do {
            if (geometryCheck.isSelected()){

               String field = fieldBox.getSelected();
               // For the minimum, clampDoubleField gets a default of -9998.0 and limits of -1e50
               // and 1e50. For the maximum it gets a default of 100000.00 and minValue as the
               // lower limit, so with a minimum of 50 the maximum is kept at 50 or above.
               double minValue = CursorUi.clampDoubleField(minField, 
                     -9998.0, -1.00e+50, 1.00e+50);
               double maxValue = CursorUi.clampDoubleField(maxField, 
                     100000.00, minValue, 1.00e+50);
               // The stored format receives nine arguments in this order: the three axis columns,
               // the key joined with a stored suffix, the key, and then the field with each bound.
               // Its placeholders must match that order.
               String filter = String.format(lookupStrings[18],
                     page, range, type, key + lookupStrings[19], 
                     key, field, minValue, field, maxValue);
               pending = getDataSource().query(key, filter, DataFlags.DEFAULT);
               if (!abort){
                  break;
               }
            }
            String filter = String.format(lookupStrings[17],
                  page, range, type, key + lookupStrings[19], key);
            pending = getDataSource().query(key, filter, DataFlags.DEFAULT);
         } while (false);

         // Same breakable block: a ticked basemap checkbox selects Basemap mode, and with abort
         // set the Normal mode call then overrides it.
         do {
            if (basemapCheck.isSelected()){
               stack.getSettings().setMode(Basemap.Basemap);
               if (!abort){
                  break;
               }
            }
            stack.getSettings().setMode(Basemap.Normal);
         } while (false);

         // The new layer draws pending with the page and range columns as x and y and the type
         // column for its type, using size-5 filled ovals.
         marker = new Layer2();
         marker.visible = true;
         marker.setTable(pending);
         marker.setXColumn(page);
         marker.setYColumn(range);
         marker.setTypeColumn(type);
         marker.markerSize = 5;
         marker.markerShape = MarkerShape.FilledOval;
         stack.addLayer(marker, 
               -9999);
         // Reset and refresh follow addLayer so the view recomputes with the new layer in place.
         // The mouse tool is attached last, once marker exists.
         stack.reset();
         stack.refresh();
         stack.addTool(selection);
         selection.addListener(this);
      }catch(Exception ex){
         ErrorLogger.log(ex);
         // pending is cleared on failure so no half-built table is kept; marker may still hold a
         // layer created before the exception.
         pending = null;
      }
   }

   /**
    * Fetches the column names for this layer key and gives the same list to all four choosers, so
    * the axis and filter columns come from one set. On failure the choosers keep their previous
    * items.
    */
   protected void  reloadChoices()
   {
      try{
         names = getDataSource().getColumnNames(key);
         pageBox.setItems(names);
         rangeBox.setItems(names);
         typeBox.setItems(names);
         fieldBox.setItems(names);
      }catch(Exception ex){
         ErrorLogger.log(ex);
      }
   }

   /**
    * Returns the data source passed to the constructor; subclasses can override it to supply
    * another.
    */
   protected DataSource getDataSource()
   {
      try{
         return dataSource;
      }catch(Exception ex){
         ErrorLogger.log(ex);
      }
      return null;
   }

   // strings are kept XOR-masked and unmasked once when the class loads
   private static String[] decodeAll(String[] encoded)
   {
      // Rewrites the array in place. Each character is XORed with a key chosen by its index modulo
      // 5; for example, index 7 has remainder 2 and uses 3. Applying the same key again restores
      // the input. Results are interned before being stored back.
      for (int n = 0; n < encoded.length; n++){
         char[] chars = encoded[n].toCharArray();
         for (int i = 0; i < chars.length; i++){
            int mask;
            switch (i % 5){
               case 0:
                  mask = 110;
                  break;
               case 1:
                  mask = 21;
                  break;
               case 2:
                  mask = 3;
                  break;
               case 3:
                  mask = 6;
                  break;
               default:
                  mask = 54;
                  break;
            }
            chars[i] = (char) (chars[i] ^ mask);
         }
         encoded[n] = new String(chars).intern();
      }
      return encoded;
   }

   protected boolean satellite = false;
   protected ArrayList<String> names = null;
   protected DataTable pending = null;
   protected Layer2 marker;
   /**
    * Supplies the layer stack that applyChanges clears and refills.
    */
   protected MapView model = new MapView(false);
   /**
    * Left-button tool that applyChanges adds to the stack; its events reach onEvent.
    */
   protected MouseButtonListener selection =
      new MouseButtonListener(MouseEvent.BUTTON1);

   protected TreeView tree = new TreeView();
   protected ChoiceBox pageBox = new ChoiceBox();
   protected ChoiceBox rangeBox = new ChoiceBox();
   protected ChoiceBox typeBox = new ChoiceBox();
   /**
    * These initializers read lookupStrings, which is static and so was already unmasked at class
    * load, before any instance exists.
    */
   protected JButton refreshButton =new JButton(lookupStrings[5]);
   protected JButton saveButton =new JButton(lookupStrings[6]);
   protected JCheckBox basemapCheck = new JCheckBox(lookupStrings[8]);
   protected JCheckBox geometryCheck = new JCheckBox(lookupStrings[3]);
   protected ChoiceBox fieldBox = new ChoiceBox();
   protected JTextField minField = new JTextField(lookupStrings[2]);
   protected JTextField maxField = new JTextField(lookupStrings[4]);
   protected LayerKind kind;
   protected DataSource dataSource;
   /**
    * Layer name given to the constructor; used for column lookup, for queries and in the satellite
    * check.
    */
   public  String key;
   /**
    * Being static, this array is filled at class load, before the instance field initializers
    * above read it. Entries are read by fixed index throughout the class.
    */
   private static final String lookupStrings[] = decodeAll(new String[] {
"",
"",
"",
"",
"",
"",
"",
"",
"",
"",
"",
"",
"",
"",
"",
"",
"",
"",
"",
""
});
}
