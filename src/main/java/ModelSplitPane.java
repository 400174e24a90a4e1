/*
 * A horizontal split pane whose left form holds a button, two vertical radio groups and three
 * grids of setting rows built from the model's data providers. Every SettingRow is built with the
 * shared rows list, which findRow searches by component and key. validateTop and validateBottom
 * turn each group's selected index into expected states and check fixed sets of rows against them.
 * A radio-group change (onEvent) or a button click (actionPerformed) reruns both validations. The
 * constructor and each method catch and log their own exceptions, returning null or false where a
 * value is expected.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSplitPane;

public class ModelSplitPane extends JSplitPane implements Listener2, ActionListener {
	/**
	 * Source of the three DataProvider instances read in buildRows.
	 */
	protected Category model;

	protected JButton button;

	protected FormPanel2 leftPanel;
	protected FormPanel2 rightPanel;

	protected RadioGroupPanel topGroup;
	protected RadioGroupPanel bottomGroup;
	protected Color matchColor = new Color( 200, 255, 200 );
	protected Color mismatchColor = new Color( 255, 200, 200 );
	protected Color neutralColor = Color.LIGHT_GRAY;

	/**
	 * Handed to every SettingRow constructor in buildRows and searched by findRow during
	 * validation.
	 */
	protected ArrayList<SettingRow> rows = new ArrayList<SettingRow>();

	/**
	 * Labels and lookup keys addressed only by index; buildRows and both validate methods must use
	 * the same index for a row, or findRow fails to match.
	 */
	private static final String[] stringTable;

	// Decodes the XOR-obfuscated string table.
	static {
		String[] encoded = {
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", ""
		};
		String[] table = new String[encoded.length];
		// Each character is XORed with a key chosen by its position mod 5, so the keys repeat
		// every five characters; for example the character at index 7 uses the case-2 key, 34.
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			int i = 0;
			while (i < chars.length) {
				int key;
				switch (i % 5) {
					case 0:
						key = 93;
						break;
					case 1:
						key = 86;
						break;
					case 2:
						key = 34;
						break;
					case 3:
						key = 30;
						break;
					default:
						key = 107;
						break;
				}
				chars[i] = (char) (chars[i] ^ key);
				i++;
			}
			// Interning makes equal entries share one instance.
			table[n] = new String(chars).intern();
		}
		stringTable = table;
	}

	public ModelSplitPane( Category model )
	{
		super( JSplitPane.HORIZONTAL_SPLIT );
		try {
			this.model = model;
			// Both panels must exist before buildUi, since every build method adds to leftPanel.
			this.leftPanel = FormPanel2.create(3, null);
			this.rightPanel = FormPanel2.create(3, null);

			buildUi();

			this.setLeftComponent(leftPanel);
			this.setRightComponent(this.rightPanel);
			// Runs after buildUi because validation needs both radio groups and the filled rows
			// list.
			validateTop();
			validateBottom();

		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Returns a fresh empty form with a spacer of 10, or null if creation fails.
	 */
	protected JComponent createPanel( FormPanel2 panel )
	{
		try {
			FormPanel2 result = FormPanel2.create(0, null);
			result.addSpacer( 10 );
			return result;
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return null;
	}

	/**
	 * Matches component and key case-insensitively and returns the first hit, so a duplicate row
	 * is resolved by insertion order. Returns null when nothing matches or when
	 * SettingsPanel.abortLoops ends the scan early.
	 */
	protected SettingRow findRow(String component, String row) {
		try {
			for (SettingRow sr : rows) {
				if (sr.component.equalsIgnoreCase(component) && sr.key.equalsIgnoreCase(row))
					return sr;
				if (SettingsPanel.abortLoops) break;
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return null;
	}
	
	protected void buildTopGroup()
	{
		try {
			this.topGroup = new RadioGroupPanel(Orientation.Vertical, stringTable[5], stringTable[3], stringTable[4], stringTable[2]);
			// Registering this pane means any selection change in the group calls onEvent.
			this.topGroup.getNotifier().addListener(this);
			leftPanel.addComponent(this.topGroup, 0);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	protected void buildBottomGroup()
	{
		try {
			bottomGroup = new RadioGroupPanel(Orientation.Vertical, stringTable[1], stringTable[3], stringTable[4], stringTable[2]);
			bottomGroup.getNotifier().addListener(this);
			leftPanel.addComponent(bottomGroup, 0);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	
	protected void buildRows()
	{
		try {
			// Each provider backs one of the three grids below.
			DataProvider boneWires = model.getProvider(Category.BONE_WIRES);
			DataProvider darkCommon = model.getProvider(Category.DARK_COMMON);
			DataProvider brightCommon = model.getProvider(Category.BRIGHT_COMMON);

			GridBuilder gb = leftPanel.addGrid(0, stringTable[18], 0);
			{
				int x = 0;
				// The header row takes index 0, and x++ gives the setting rows consecutive indices
				// starting at 1.
				gb.addRow(x++, new JLabel(" "), new JLabel(stringTable[19], 0), new JLabel(stringTable[14], 0));
				new SettingRow(this, darkCommon, stringTable[8], stringTable[12], gb, x++, rows);
				new SettingRow(this, darkCommon, stringTable[8], stringTable[2], gb, x++, rows);
				new SettingRow(this, darkCommon, stringTable[8], stringTable[11], gb, x++, rows);
			}
			gb = leftPanel.addGrid(0, stringTable[25], 0);
			{
				int x = 0;
				gb.addRow(x++, new JLabel(" "), new JLabel(stringTable[19], 0), new JLabel(stringTable[14], 0));
				new SettingRow(this, brightCommon, stringTable[17], stringTable[12], gb, x++, rows);
				new SettingRow(this, brightCommon, stringTable[17], stringTable[2], gb, x++, rows);
				new SettingRow(this, brightCommon, stringTable[17], stringTable[11], gb, x++, rows);
			}
			gb = leftPanel.addGrid( 0, stringTable[23], 0 );
			{
				int x = 0;
				gb.addRow(x++, new JLabel(" "), new JLabel(stringTable[19], 0), new JLabel(stringTable[14], 0));
				// The eleven rows of this grid are split between the validators: indices 13, 6, 7
				// and 9 are checked in validateTop, the other seven in validateBottom.
				new SettingRow( this, boneWires, stringTable[10], stringTable[6], gb, x++, rows );
				new SettingRow( this, boneWires, stringTable[10], stringTable[7], gb, x++, rows );
				new SettingRow( this, boneWires, stringTable[10], stringTable[13], gb, x++, rows );
				new SettingRow( this, boneWires, stringTable[10], stringTable[9], gb, x++, rows ); 
				new SettingRow( this, boneWires, stringTable[10], stringTable[21], gb, x++, rows );
				new SettingRow( this, boneWires, stringTable[10], stringTable[15], gb, x++, rows );
				new SettingRow( this, boneWires, stringTable[10], stringTable[22], gb, x++, rows );
				new SettingRow( this, boneWires, stringTable[10], stringTable[20], gb, x++, rows );
				new SettingRow( this, boneWires, stringTable[10], stringTable[16], gb, x++, rows );
				new SettingRow( this, boneWires, stringTable[10], stringTable[26], gb, x++, rows );
				new SettingRow( this, boneWires, stringTable[10], stringTable[24], gb, x++, rows );
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	
	protected boolean validateBottom()
	{
		try {
			int errors = 0;
			// Index 0 makes both flags true, index 1 makes only any true, and any other index
			// makes both false.
			final boolean none = bottomGroup.getSelectedIndex() == 0;
			final boolean any = bottomGroup.getSelectedIndex() == 0 || bottomGroup.getSelectedIndex() == 1;

			// Each check receives the expected state, and a false result counts one error. If
			// findRow returns null, the call throws and the catch below makes the method return
			// false.
			if (!findRow(stringTable[17], stringTable[2]).check(true)) errors++;
			if (!findRow(stringTable[17], stringTable[12]).check(any)) errors++;
			if (!findRow(stringTable[17], stringTable[11]).check(none)) errors++;
			if (!findRow(stringTable[10], stringTable[21]).check(any)) errors++;
			if (!findRow(stringTable[10], stringTable[20]).check(none)) errors++;
			if (!findRow(stringTable[10], stringTable[15]).check(true)) errors++;
			if (!findRow(stringTable[10], stringTable[22]).check(true)) errors++;
			if (!findRow(stringTable[10], stringTable[16]).check(true)) errors++;
			if (!findRow(stringTable[10], stringTable[26]).check(true)) errors++;
			if (!findRow(stringTable[10], stringTable[24]).check(true)) errors++;
			
			// True only when all ten checks pass.
			return errors == 0;
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return false;
	}
	
	protected boolean validateTop()
	{
		try {
			int errors = 0;

			final boolean none = topGroup.getSelectedIndex() == 0;
			// Same index-to-flag mapping as validateBottom, but read from topGroup.
			final boolean any = topGroup.getSelectedIndex() == 0 || topGroup.getSelectedIndex() == 1;

			if (!findRow(stringTable[8], stringTable[2]).check(true)) errors++;
			if (!findRow(stringTable[8], stringTable[12]).check(any)) errors++;
			if (!findRow(stringTable[8], stringTable[11]).check(none)) errors++;
			if (!findRow(stringTable[10], stringTable[13]).check(true)) errors++;
			if (!findRow(stringTable[10], stringTable[6]).check(true)) errors++;
			if (!findRow(stringTable[10], stringTable[7]).check(any)) errors++;
			if (!findRow(stringTable[10], stringTable[9]).check(none)) errors++;

			return errors == 0;
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return false;
	}
	
	protected void buildUi()
	{
		try {
			// The button's listener is this pane, so a click reruns both validations through
			// actionPerformed.
			button = leftPanel.addButton(stringTable[0], this, 0);

			buildTopGroup();
			buildBottomGroup();
			buildRows();

			leftPanel.addSpacer(11);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	protected JComponent createSplitPane()
	{
		try {
			// Returns a new vertical split, or null if construction fails.
			return new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return null;
	}

	@Override
	public void onEvent(Object o, Object value) {
		try {
			this.validateTop();
			this.validateBottom();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			this.validateTop();
			this.validateBottom();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
