/*
 * Shows a titled horizontal pair of radio buttons where exactly one option can be on. The static
 * block builds the label strings before any instance exists. The constructor adds both buttons,
 * joins them in one ButtonGroup and starts with the first one selected. selectFirst and
 * selectSecond switch the choice from code, and getSelectedText reports the current choice as the
 * selected button's text.
 */
import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

public class ChoicePanel extends FormPanel2 {

  private static final String[] labels;
 
  /**
   * Instance fields can read labels because the static block finishes when the class loads, before
   * any constructor runs. The first button uses index 0, the second index 2, and the panel title
   * index 1.
   */
  protected JRadioButton firstOption=new JRadioButton(labels[0]);
  protected JRadioButton secondOption=new JRadioButton(labels[2]);
  /**
   * Joining both buttons to this group makes selecting one clear the other, so at most one is ever
   * on.
   */
  protected ButtonGroup group=new ButtonGroup();

  // decodes the XOR-masked label strings
  static {
    String[] encoded={"","",""};
    labels=new String[encoded.length];
    for (int n=0;n<encoded.length;n++) {
      char[] chars=encoded[n].toCharArray();
      for (int c=0;c<chars.length;c++) {
        int mask;
        // The mask repeats every five characters, so character 7 uses the same mask as character
        // 2.
        switch (c%5) {
          case 0: mask=101; break;
          case 1: mask=82; break;
          case 2: mask=79; break;
          case 3: mask=32; break;
          default: mask=78; break;
        }
        chars[c]=(char)(chars[c]^mask);
      }
      labels[n]=new String(chars).intern();
    }
  }
  
  public ChoicePanel(int dummy) {
    // Index 1 of labels is passed to the superclass as the panel's text.
    super(Orientation.Horizontal,0,labels[1]);
    try {
      addComponent(firstOption,0);
      addComponent(secondOption,0);
      addSpacer(10);
      group.add(firstOption);
      group.add(secondOption);
      // Selecting the first button here means getSelectedText never finds both buttons off after
      // construction.
      firstOption.setSelected(true);
    } catch (Exception ex) { ErrorLogger.log(ex); }        
  }

  public void selectSecond() {
    try {      
      secondOption.setSelected(true);
    } catch (Exception ex) { ErrorLogger.log(ex); }    
  }

  public void selectFirst() {
    try {      
      firstOption.setSelected(true);
    } catch (Exception ex) { ErrorLogger.log(ex); }    
  }

  public String getSelectedText() {
    try {      
      // The second button is checked first; in every other case the first button's text is
      // returned.
      if (secondOption.isSelected()) return secondOption.getText();
      return firstOption.getText();
    } catch (Exception ex) { ErrorLogger.log(ex); return labels[2]; }    
  }

  
}
