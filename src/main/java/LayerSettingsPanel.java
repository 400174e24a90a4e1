/*
 * Shows a map of the current model and lets the user pick which layer it draws. The type box,
 * value box and threshold field choose the base layer, and two check boxes add label and boundary
 * overlays. Every item change or action runs applyToMap, which rebuilds the map's layer stack from
 * AppContext's model. refreshValues fills the value box with the model's level values, and a
 * level's position in that box is the level index passed back to the model. While ignoreEvents is
 * true, item changes neither update the inputs nor redraw the map.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class LayerSettingsPanel extends FormPanel2 implements ActionListener, ItemListener{
  public MapView mapPanel;
  /**
   * The items in valueBox are level values as text, and the selected index is used directly as the
   * model's level index.
   */
  public JComboBox<String> typeBox = new JComboBox<String>(), valueBox = new JComboBox<String>();
  public JTextField thresholdField = new JTextField("");
  public JCheckBox labelLayerBox = new JCheckBox(strings[6]);
  public JCheckBox boundaryLayerBox = new JCheckBox(strings[7]);
  public JButton applyButton;
  /**
   * refreshValues does not set this flag, so clearing and refilling valueBox fires item events
   * that redraw the map unless the caller sets it first.
   */
  public boolean ignoreEvents = false;
  final Workspace2 owner;
  private static final String[] strings;

  public LayerSettingsPanel(Workspace2 owner, boolean includeButtons){
    super(Orientation.Vertical, 0, null);
    this.owner = owner;
    try{
      FormPanel2 selectionPanel = addPanel(0, null, 0);
      selectionPanel.addComponent(typeBox, 0);
      selectionPanel.addComponent(new JLabel(strings[0]), 0);
      selectionPanel.addComponent(valueBox, 2);
      selectionPanel.addComponent(new JLabel(strings[1]), 0);
      selectionPanel.addComponent(thresholdField, 2);
      
      // The order of these items fixes the meaning of each index: 0 default layer, 1 level layer,
      // 2 level slice layer, 3 value threshold layer.
      typeBox.addItem(strings[3]);
      typeBox.addItem(strings[5]);
      typeBox.addItem(strings[8]);
      typeBox.addItem(strings[2]);
      
      typeBox.setSelectedIndex(0);
      // Listeners are attached only after the first item is selected, so building the panel never
      // triggers applyToMap.
      typeBox.addItemListener(this);
      valueBox.addItemListener(this);
      thresholdField.addActionListener(this);
      // The threshold is used only by type 3, and a level value only by types 1 and 2;
      // itemStateChanged repeats these two rules.
      thresholdField.setEnabled(typeBox.getSelectedIndex() == 3);
      valueBox.setEnabled(typeBox.getSelectedIndex() == 1 || typeBox.getSelectedIndex() == 2);
      
      FormPanel2 buttonPanel = addPanel(0, null, 0);
      buttonPanel.addComponent(boundaryLayerBox, 0);
      boundaryLayerBox.addActionListener(this);
      buttonPanel.addComponent(labelLayerBox, 0);
      labelLayerBox.addActionListener(this);
      applyButton = buttonPanel.addButton(strings[4], this, 0);
      buttonPanel.addSpacer(10);
      
      ComponentFonts.applyFont(selectionPanel, -2, null, true);
      ComponentFonts.applyFont(buttonPanel, -2, null, true);
      
      mapPanel = new MapView(true);
      mapPanel.setScrollable(true, true);
      mapPanel.setZoomEnabled(true, true);
      this.addComponent(mapPanel, 10);
      
    }catch(Exception ex){ ErrorLogger.log(ex); }
  }
  
  public void refreshValues(){
    // When loopBreak is nonzero, the loop stops after the first level, so valueBox then holds only
    // one value.
    int pass = Workspace2.loopBreak;
    try{
      FwiModel model = AppContext.getInstance().getModel();
      valueBox.removeAllItems();
      if(model == null)
        return;
      for(int i = 0; i < model.getLevelCount(); i++){
        // For example, a first level of 10, a step of 2.5 and a count of 3 give "10.0", "12.5" and
        // "15.0" at indices 0 to 2.
        double value = model.getFirstLevel() + i * model.getLevelStep();
        valueBox.addItem(Double.toString(value));
        if(pass != 0)
          break;
      }
      // With zero levels the box is empty, so JComboBox rejects index 0 with an
      // IllegalArgumentException, which the catch logs.
      valueBox.setSelectedIndex(0);
    }catch(Exception ex){ ErrorLogger.log(ex); }
  }
  
  public void applyToMap(){
    try{
      FwiModel model = AppContext.getInstance().getModel();
      LayerStack chartStack = mapPanel.getLayerStack();
      // The stack is emptied on every call so that repeated applies do not pile up layers; with no
      // model, the empty stack is refreshed to show a blank map.
      chartStack.clearLayers();
      if(model == null){
        // no map to display
        chartStack.refresh();
        return;
      }
      
      Layer layer = null;
      // These checks are independent, but only one index can match; if nothing is selected, no
      // base layer is added.
      if(typeBox.getSelectedIndex() == 0){
        layer = model.defaultLayer();
      }
      if(typeBox.getSelectedIndex() == 1){
        layer = model.levelLayer(valueBox.getSelectedIndex());
      }
      if(typeBox.getSelectedIndex() == 2){
        layer = model.levelSliceLayer(valueBox.getSelectedIndex());
      }
      if(typeBox.getSelectedIndex() == 3){
        // The threshold text is read through CursorUi.clampDoubleField with bounds 0.0 and
        // 100000.0, then narrowed to float.
        layer = model.valueLayer((float)CursorUi.clampDoubleField(thresholdField, 0.0, 0.0, 100000.0));
      }
      
      if(layer != null){
        // Only the base layer gets basemapColors; the overlays are added as loaded.
        layer.basemapColors = true;
        chartStack.addLayer(layer, 0);
      }
      
      if(labelLayerBox.isSelected()){
        // Overlay load failures are caught and printed here, so a missing resource still lets the
        // base layer and the other overlay show.
        try
        {
          chartStack.addLayer(ResourceLoader.loadLayer(strings[10]), 0);
        }
        catch (Exception e){
          e.printStackTrace();
        }
      }
      
      if(boundaryLayerBox.isSelected()){
        try
        {
          chartStack.addLayer(ResourceLoader.loadLayer(strings[9]), 0);
        }
        catch (Exception e){
          e.printStackTrace();
        }
      }
      
      // The mode is set and the stack refreshed once, after every layer has been added.
      chartStack.getSettings().setMode(Basemap.Basemap);
      chartStack.refresh();
    }catch(Exception ex){ ErrorLogger.log(ex); }
  }
  
  @Override
  public void itemStateChanged(ItemEvent e){
    try{
      if(ignoreEvents)
        return;
      thresholdField.setEnabled(typeBox.getSelectedIndex() == 3);
      valueBox.setEnabled(typeBox.getSelectedIndex() == 1 || typeBox.getSelectedIndex() == 2);
      // Swing fires a deselect and a select item event for a single change of choice, so one
      // change can run applyToMap twice.
      if(e.getSource() == typeBox)
        applyToMap();
      if(e.getSource() == valueBox)
        applyToMap();
    }catch(Exception ex){ ErrorLogger.log(ex); }
  }
  
  @Override
  public void actionPerformed(ActionEvent e){
    try{
      applyToMap();
    }catch(Exception ex){ ErrorLogger.log(ex); }
  }
  
	// decodes the XOR-obfuscated string table
	static{
		// Each entry is XORed character by character with a five-character key chosen by i % 5,
		// then interned; class initialization fills the table before any constructor reads it for
		// labels.
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "" };
		String[] arrstring = new String[11];
		for (int index = 0; index < arrstring.length; index++) {
			char[] arrc = encoded[index].toCharArray();
			for (int i = 0; i < arrc.length; i++) {
				int n8 = i % 5;
				char c3 = n8 != 0 ? (n8 != 1 ? (n8 != 2 ? (n8 != 3 ? '6' : 'L') : '+') : '\u0019') : '3';
				arrc[i] = (char)(arrc[i] ^ c3);
			}
			arrstring[index] = new String(arrc).intern();
		}
		strings = arrstring;
	}
}
