/*
 * Checks a name typed for a correction's output column and shows the result in a coloured status
 * line. checkInput runs on every text edit, on clicks of the confirm box, on refresh, and from
 * isInputValid. It clears target.outputColumn first and sets it again only when the name passes
 * every check. The confirm box appears only when a resource with the prefixed name already exists,
 * and ticking it accepts overwriting that resource.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class NameEntryPanel extends FormPanel2 implements ItemListener, ActionListener, Refreshable, DocumentListener {

  private static final String[] messages;
 
  protected StaticCorrection target;
  /**
   * This initial field is replaced in the constructor by the one addTextField returns, and only
   * that field gets the document listener.
   */
  protected JTextField input=new JTextField(messages[6]);
  protected JLabel status=new JLabel("");
  protected JCheckBox confirmBox=new JCheckBox(messages[8]);
  /**
   * This dark yellow is used only for the accepted-but-existing case; new names use blue and
   * rejections use red.
   */
  protected Color okColor=new Color(150,150,0);
  
  // decodes the XOR-masked message strings
  static {
    String[] encoded={"","","","","","","","",""};
    messages=new String[encoded.length];
    for (int n=0;n<encoded.length;n++) {
      char[] chars=encoded[n].toCharArray();
      for (int c=0;c<chars.length;c++) {
        int mask;
        switch (c%5) {
          case 0: mask=67; break;
          case 1: mask=67; break;
          case 2: mask=5; break;
          case 3: mask=53; break;
          default: mask=126; break;
        }
        chars[c]=(char)(chars[c]^mask);
      }
      messages[n]=new String(chars).intern();
    }
  }
  
  public NameEntryPanel(StaticCorrection target) {
    super(Orientation.Vertical,3,null);
    try {
      this.target=target;
      input=addTextField(messages[7],messages[6],null);
      input.getDocument().addDocumentListener(this);
      addComponent(status,0);
      
      addComponent(confirmBox,0);
      confirmBox.setSelected(false);
      confirmBox.addActionListener(this);

      addSpacer(10);
      // Running the check once here sets the starting status text, confirm box visibility and
      // outputColumn for the default text.
      checkInput();
    } catch (Exception ex) { ErrorLogger.log(ex); }        
  }

  @Override
  public void refresh() {
    try {
      checkInput();
    } catch (Exception ex) { ErrorLogger.log(ex); }        
  }  

  @Override
  public void actionPerformed(ActionEvent ev) {
    try {      
      // Only the confirm box triggers a recheck here, because ticking it can change the result for
      // an existing name.
      if (ev.getSource()==confirmBox) checkInput();
    } catch (Exception ex) { ErrorLogger.log(ex); }    
  }
  
  @Override
  public void itemStateChanged(ItemEvent ev) {

  }

  @Override
  public WeakListenerList getNotifier() {
    return null;
  }

  @Override
  public boolean isInputValid() {
    return checkInput();
  }

  @Override
  public void reset() {
    try {      
      // reset changes only the target's anisotropy mode; the typed name and outputColumn are left
      // unchanged.
      target.anisotropyMode=AnisotropyMode.Normal;
    } catch (Exception ex) { ErrorLogger.log(ex); }
  }

  @Override
  public void apply() {

  }
    
  public boolean checkInput() {
    try {      
      
      // Clearing first means every rejected path, including an exception, leaves outputColumn
      // empty.
      target.outputColumn="";
      String t=input.getText();

      status.setText("");
      // Names shorter than three characters are rejected before the validator or resource lookup
      // is reached.
      if (t.length()<3) {
        status.setForeground(Color.red);
        status.setText(messages[0]);
        return false;
      }

      if (!NameValidator.isValid(t,true,false)) {
        status.setForeground(Color.red);
        status.setText(messages[5]);
        return false;
      }
    
      // The name that is checked and stored is the user's text with messages[4] in front of it,
      // not the raw text.
      String name=messages[4]+t;
      boolean exists=ResourceLoader.exists(name,true,true);
      
      try {
        // The box is hidden when no clash exists, so its leftover selected state matters only
        // after a clash is found.
        confirmBox.setVisible(exists);
        if (!exists) {
          target.outputColumn=name;
          status.setForeground(Color.blue); 
          status.setText(String.format(messages[3],name));
          return true;
        } else if (confirmBox.isSelected()) {
          target.outputColumn=name;
          status.setForeground(okColor); 
          status.setText(String.format(messages[1],name));
          return true;
        } else {
          status.setForeground(Color.red);
          status.setText(String.format(messages[2],name));                  
          return false;
        }
      } catch (Exception ex) {
        // Rethrowing passes the failure to the outer handler, which logs it and returns false with
        // outputColumn still empty.
        throw ex;
      }

    } catch (Exception ex) { ErrorLogger.log(ex); return false; }  
  }
  
  @Override
  public void insertUpdate(DocumentEvent e) {
    try {      
      checkInput();
    } catch (Exception ex) { ErrorLogger.log(ex); }
  }
  @Override
  public void removeUpdate(DocumentEvent e) {
    try {      
      checkInput();
    } catch (Exception ex) { ErrorLogger.log(ex); }
  }
  @Override
  public void changedUpdate(DocumentEvent e) {
    try {      
      checkInput();
    } catch (Exception ex) { ErrorLogger.log(ex); }
  }
  
}
