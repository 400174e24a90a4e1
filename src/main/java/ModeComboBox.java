/*
 * A combo box offers three mode labels and maps the chosen position to a RunMode constant. The
 * labels are built once, when the class loads, by XOR-ing each character with a key that repeats
 * every five characters.
 */
import javax.swing.JComboBox;

public class ModeComboBox extends JComboBox<String> {
  final StringTable strings;
  private static final String[] labels;

  static {
    String[] encoded = { "", "", "" };
    labels = new String[encoded.length];
    for (int n = 0; n < encoded.length; n++) {
      labels[n] = decode(encoded[n]);
    }
  }

  // XOR-decodes an obfuscated string literal
  private static String decode(String s) {
    char[] chars = s.toCharArray();
    for (int n = 0; n < chars.length; n++) {
      int key;
      switch (n % 5) {
        case 0:
          key = 113;
          break;
        case 1:
          key = 8;
          break;
        case 2:
          key = 12;
          break;
        case 3:
          key = 66;
          break;
        default:
          key = 75;
          break;
      }
      chars[n] = (char) (chars[n] ^ key);
    }
    return new String(chars).intern();
  }

  public ModeComboBox(StringTable strings) {
    super();
    this.strings = strings;
    // The display order, labels 2, 0, 1, must match the declaration order of RunMode, because
    // getSelectedMode uses the position as the constant's ordinal.
    addItem(labels[2]);
    addItem(labels[0]);
    addItem(labels[1]);
  }

  public RunMode getSelectedMode() {
    // With no selection, getSelectedIndex returns -1 and this lookup throws
    // ArrayIndexOutOfBoundsException.
    return RunMode.values()[getSelectedIndex()];
  }
}
