/*
 * Builds a BorderLayout panel whose only child is a vertical form holding three checkboxes. The
 * first checkbox takes its label from stringTable and the other two have empty text.
 */
import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class SettingsPanel2 extends JPanel implements ItemListener {

	FormPanel2 mainPanel;
	JCheckBox firstBox;
	JCheckBox secondBox;
	JCheckBox thirdBox;

	/**
	 * Index 0 is the layout constraint passed to add; index 1 is the first checkbox's label.
	 */
	private static final String[] stringTable;

	// Decodes the XOR-obfuscated string table.
	static {
		String[] encoded = { "", "" };
		String[] table = new String[encoded.length];
		// Same per-character scheme as in ModelSplitPane with different keys; for example the
		// character at index 6 uses 6 mod 5 = 1, key 13.
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			int i = 0;
			while (i < chars.length) {
				int key;
				switch (i % 5) {
					case 0:
						key = 96;
						break;
					case 1:
						key = 13;
						break;
					case 2:
						key = 36;
						break;
					case 3:
						key = 39;
						break;
					default:
						key = 102;
						break;
				}
				chars[i] = (char) (chars[i] ^ key);
				i++;
			}
			table[n] = new String(chars).intern();
		}
		stringTable = table;
	}

	public SettingsPanel2() {
		try {
			// The layout must be set before add so the constraint string is applied by
			// BorderLayout.
			this.setLayout(new BorderLayout());

			mainPanel = new FormPanel2(Orientation.Vertical, 3, null);
			add(mainPanel, stringTable[0]);

			// addCheckBox returns the created box, kept in a field for later access.
			firstBox = mainPanel.addCheckBox(stringTable[1], 5, null);
			secondBox = mainPanel.addCheckBox("", 5, null);
			thirdBox = mainPanel.addCheckBox("", 5, null);


		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
	}
}
