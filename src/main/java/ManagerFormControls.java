/*
 * Builds the Swing controls of a manager panel and keeps them as public fields for the owning
 * ManagerPanel to lay out and read. The checkbox and name field take their texts from the static
 * string table.
 */
import javax.swing.JCheckBox;
import javax.swing.JTextField;

/** Manager panel controls.
 */
public class ManagerFormControls {

  public JCheckBox enabledBox;
  public ChoiceBox selector;
  public JTextField valueField, nameField;
  final ManagerPanel owner;

  /** Creates the controls for the given manager panel. */
  protected ManagerFormControls(ManagerPanel owner) {
    
    this.owner = owner;

    // Static initialisers run before any constructor, so S is ready here even though it is
    // declared below.
    enabledBox = new JCheckBox(S[1]);
    selector = new ChoiceBox();
    valueField = new JTextField("0");

    nameField = new JTextField(S[0]);
  }

  private final static String[] S = new String[] {
    decode(""),
    decode("")
  };

  /** Reverses the XOR masking applied to the string table. */
  private static String decode(String masked) {
    // Same cycling XOR as the other tables, with keys 62, 77, 80, 76 and 26 by position modulo 5.
    char[] chars = masked.toCharArray();
    for(int i = 0; i < chars.length; i++) {
      int key;
      switch(i % 5) {
        case 0: key = 62; break;
        case 1: key = 77; break;
        case 2: key = 80; break;
        case 3: key = 76; break;
        default: key = 26; break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

}
