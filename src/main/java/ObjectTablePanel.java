/*
 * Scroll pane showing an ObjectTableModel in a grid JTable with colour renderer and editor. The
 * panel subscribes to the model's listener list, and onEvent passes model events on to its own
 * listeners, with the panel as source. typeCombo is filled with MarkerShape names, or only the
 * first name when GatherMode.onlyFirst is set.
 */
import java.awt.Color;

import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class ObjectTablePanel extends JScrollPane implements Listener2 {

  protected ObjectTableModel model=ObjectTableModel.create();
  protected JTable table=new JTable();
  protected WeakListenerList data=new WeakListenerList();
  protected JComboBox<String> typeCombo=new JComboBox<String>();

  public WeakListenerList getData() {
    return data;
  }
  
  public ObjectTablePanel() {
    super();
    boolean fo=GatherMode.onlyFirst;
    try {
      setViewportView(table);
      model.getData().addListener(this);
      // The model must be set before the column model is read below, since the columns come from
      // the model.
      table.setModel(model);
      table.setGridColor(Color.LIGHT_GRAY);
      table.setShowGrid(true);
      table.setDefaultRenderer(Color.class, new ColorCellRenderer(true)); 
      table.setDefaultEditor(Color.class, new ColorCellEditor()); 
      
      for (MarkerShape ms : MarkerShape.values()) {
        typeCombo.addItem(ms.toString());
        if (fo) break;
      }
      
      // This needs at least four columns; if there are fewer, getColumn throws and the rest is
      // logged instead of applied.
      table.getColumnModel().getColumn(1).setMaxWidth(40);
      table.getColumnModel().getColumn(2).setMaxWidth(40);
      table.getColumnModel().getColumn(3).setMaxWidth(40);
    } catch (Exception ex) { ErrorLogger.log(ex); }        
  }
  
  public void onEvent(Object source, Object extra) {
    try {      
      // Events from any other source are ignored; forwarded events carry this panel as source and
      // null extra.
      if (source==model) data.notifyListeners(this,null);
    } catch (Exception ex) { ErrorLogger.log(ex); }    
  }
  
  public void addListener(DataSet2 dataSet) {
    try {
      model.addListener(dataSet);
    } catch (Exception ex) { ErrorLogger.log(ex); }      
  }
  
}
