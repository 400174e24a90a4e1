/*
 * A modal dialog that writes one value into every row of a chosen column of the data source's
 * table, showing progress as it goes. open resets the dialog, loads the table's column names into
 * the picker, validates the selection and then blocks until the dialog closes. Picker changes
 * arrive through onEvent, which revalidates and enables or disables OK. OK runs applyChange, which
 * asks for confirmation, fills the column as int or float depending on its type, refreshes the
 * table and sets finished before disposing. Cancel disposes without writing anything.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JTextField;

public class ProgressDialog extends JDialog implements ActionListener, ItemListener, ProgressListener, Listener2
{
	private static final String[] strings;
  protected JButton okButton = new JButton(strings[1]), cancelButton = new JButton(strings[0]);
  protected ChoiceBox listPicker = new ChoiceBox();
  protected JTextField valueField = new JTextField("");
  protected JLabel statusLabel = new JLabel(" ");
  protected JProgressBar progressBar = new JProgressBar();
  /**
   * finished is reset to false by open and set to true only after applyChange has written every
   * row, so a caller can read it once open returns.
   */
  public boolean finished = false;
  
  public ProgressDialog(){
    try{
      getContentPane().setLayout(new BorderLayout());
      
      FormPanel2 form = new FormPanel2(Orientation.Vertical, 3, null);
      GridBuilder grid = form.addGrid(3, null, 0);
      grid.addRow(0, new JLabel(strings[2]), listPicker);
      grid.addRow(1, new JLabel(strings[7]), valueField);
      listPicker.setLabel(strings[5]);
      listPicker.getNotifier().addListener(this);
      
      form.addComponent(statusLabel, 0);
      
      // A maximum of 1000 lets setProgress show tenths of a percent.
      progressBar.setMaximum(1000);
      form.addComponent(progressBar, 0);
      form.addSpacer(10);
      
      FormPanel2 buttonForm = new FormPanel2(Orientation.Horizontal, 3, null);
      buttonForm.addComponent(okButton, 0);
      buttonForm.addComponent(cancelButton, 0);
      okButton.addActionListener(this);
      cancelButton.addActionListener(this);
      buttonForm.addSpacer(10);
      
      getContentPane().add(form, strings[6]);
      getContentPane().add(buttonForm, strings[3]);
      
      setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
      setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
      pack();
      // After pack, the dialog is widened by 50 pixels while keeping its packed height.
      setSize(getSize().width + 50, getSize().height);
      setTitle(strings[4]);
      setLocationRelativeTo(null);
    }catch(Exception ex){ErrorLogger.log(ex); }
  }
  
  @Override
  public void setProgress(double p){
    try{
      // For example, 45.67 becomes bar value 456, 150 is capped to 99.99 and gives 999, and a
      // negative value gives 0.
      p = Math.min(Math.max(p, 0), 99.99);
      progressBar.setValue((int)(p*10));
      // applyChange runs its loops on the event thread, so a queued repaint would not appear until
      // they finish; painting immediately keeps the bar moving.
      progressBar.paintImmediately(0,0,500,30);
    }catch(Exception ex){ ErrorLogger.log(ex); }
  }
  
  public void setStatus(String msg){
  }
  
  protected DataSource getContext(){
    try{
      // On any exception, the error is logged and null is returned.
      return AppContext.getInstance().getDataSource();
    }catch(Exception ex){ ErrorLogger.log(ex); }
    return null;
  }
  
  @Override
  public void itemStateChanged(ItemEvent e){
  }
  
  protected void loadChoices(){
    try{
      DataTable dt = AppContext.getInstance().getDataSource().getTable();
      ArrayList choices = dt.getColumnNames();
      listPicker.setItems(choices);
    }catch(Exception ex){ ErrorLogger.log(ex); }
  }
  
  public void open(){
    try{
      finished = false;
      // Choices are loaded before validation so the check sees the current selection; setVisible
      // on this application-modal dialog blocks until the dialog is hidden or disposed.
      loadChoices();
      progressBar.setValue(0);
      validateSelection();
      setVisible(true);
      this.requestFocus();
    }catch(Exception ex){ ErrorLogger.log(ex); }
  }
  
  protected boolean validateSelection(){
    try{
      String varName = listPicker.getSelected();
      boolean valid = true;
      // Names are compared case-insensitively against six reserved entries of the table; choosing
      // one of them disables OK and shows the status text in red. A null selection throws, is
      // logged, and returns false.
      if(varName.equalsIgnoreCase(strings[16]) || varName.equalsIgnoreCase(strings[10]) || varName.equalsIgnoreCase(strings[11]) 
        || varName.equalsIgnoreCase(strings[15]) || varName.equalsIgnoreCase(strings[17]) || varName.equalsIgnoreCase(strings[13])){
        valid = false;
      }
    
      if(!valid){
        okButton.setEnabled(false);
        statusLabel.setText(strings[12]);
        statusLabel.setForeground(Color.red);
      }else{
        statusLabel.setText(strings[14]);
        okButton.setEnabled(true);
      }
      return valid;
    }catch(Exception ex){ ErrorLogger.log(ex); }
    return false;
  }
  
  /**
   * Any notification from the picker revalidates; both arguments are ignored.
   */
  public void onEvent(Object obj, Object msg){
    try{
      validateSelection();
    }catch(Exception ex){ ErrorLogger.log(ex); }
  }
  
  protected void applyChange(){
	// When the override flag is set, each loop below writes only row 0.
	boolean test = NameFieldPanel.overrideFlag;
    try{
      boolean valid = validateSelection();
      if(!valid){
        return;
      }
      
      // confirm
      String varName = listPicker.getSelected();
      int _con = JOptionPane.showConfirmDialog(this, strings[8] + varName + "", strings[9], JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null);
      // Any answer other than OK, including closing the confirmation box, returns before anything
      // is written.
      if(_con != JOptionPane.OK_OPTION){
        return;
      }
      
      setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      DataTable dt = AppContext.getInstance().getDataSource().getTable();
      int ID = dt.getColumnIndex(varName);
      DataType value_type = dt.getColumnType(ID);
      // Int and Short columns take the integer path; every other type is written as float.
      boolean intType = value_type == DataType.Int || value_type == DataType.Short;
      if(intType){
        // The integer value is read through CursorUi.clampIntField with bounds of minus and plus
        // 100000000.
        int value = CursorUi.clampIntField(valueField, 0, -100000000, 100000000);
        int i = 0;
        while(i < dt.getRowCount()){
          dt.setInt(i, ID, value);
          // Progress is reported every 10000 rows; for 25000 rows it is reported at rows 0, 10000
          // and 20000, showing 0, 40 and 80 percent.
          if(i%10000 == 0)
            setProgress(100 * (double)i/(double)dt.getRowCount());
          i++;
          if(test)
            break;
        }
      }
      // with the flag set the float pass runs after the integer pass as well
      if(!intType || test){
        // The float value is read with bounds of minus and plus 1E08, then narrowed to float.
        float value = (float)CursorUi.clampDoubleField(valueField, 0.0, -1E08, 1E08);
        int i = 0;
        while(i < dt.getRowCount()){
          dt.setFloat(i, ID, value);
          if(i%10000 == 0)
            setProgress(100 * (double)i/(double)dt.getRowCount());
          i++;
          if(test)
            break;
        }
      }
      // The table is refreshed once, after every write; finished is set before dispose so that it
      // is already true when open returns.
      dt.refresh();
      setCursor(Cursor.getDefaultCursor());
      progressBar.setValue(0);
      finished = true;
      dispose();
    }catch(Exception ex){ ErrorLogger.log(ex); }
  }
  
  @Override
  public void actionPerformed(ActionEvent e){
    try{
      // If validation fails or the user declines, applyChange returns and the dialog stays open.
      if(e.getSource() == okButton){
        applyChange();
        return;
      }
      if(e.getSource() == cancelButton){
        this.dispose();
        return;
      }
    }catch(Exception ex){ setCursor(Cursor.getDefaultCursor());  ErrorLogger.log(ex); }
  }
  
  // decodes the XOR-obfuscated string table
  static{
	String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
	String[] decoded = new String[18];
	// Each of the 18 entries is XORed position by position with a key that cycles every five
	// characters, then interned; class initialization finishes this table before the button fields
	// read it.
	for (int index = 0; index < decoded.length; index++) {
		char[] chars = encoded[index].toCharArray();
		for (int pos = 0; pos < chars.length; pos++) {
			char key;
			switch (pos % 5) {
			case 0:
				key = 'A';
				break;
			case 1:
				key = '\020';
				break;
			case 2:
				key = '2';
				break;
			case 3:
				key = 'J';
				break;
			default:
				key = 'v';
			}
			chars[pos] ^= key;
		}
		decoded[index] = new String(chars).intern();
	}
	strings = decoded;
  }
}
