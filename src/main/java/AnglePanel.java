/*
 * Keeps two viewing angles, x in 0–360 and y in 0–180 degrees, in Settings3 and applies them to
 * each incoming DataSet2. getSettingsPanel builds a pair of sliders once, and every UI callback
 * (onNotify, itemStateChanged, actionPerformed) routes into apply(true), which copies the slider
 * values into Settings3 and notifies listeners. saveSettings does the same copy without notifying.
 * process reads the stored degrees back, converts them to radians, loads them into the shared
 * AngleState and attaches it to the data set. That data set is then served through hasData,
 * getData and getLabel for context 0.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComponent;

public class AnglePanel extends BasePlugin implements Listener2, ActionListener, Processor, ItemListener {

	protected DataSet2 data = null;

	protected FormPanel2 panel;
	protected SliderControl xSlider;
	protected SliderControl ySlider;

	protected AngleState orientation = new AngleState();
	private static final String[] strings;

	static {
		// index starts at -1, so control enters the default label, which is placed first, and
		// falls through every case, filling slots 8 down to 0.
		String[] temp = new String[9];
		int index = -1;
		switch (index) {
		default:
		case 8:
			temp[8] = decode("");
		case 7:
			temp[7] = decode("");
		case 6:
			temp[6] = decode("");
		case 5:
			temp[5] = decode("");
		case 4:
			temp[4] = decode("");
		case 3:
			temp[3] = decode("");
		case 2:
			temp[2] = decode("");
		case 1:
			temp[1] = decode("");
		case 0:
			temp[0] = decode("");
		}
		strings = temp;
	}

	// XOR-decodes an obfuscated string literal
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// Each char is XORed with a key picked by its position mod 5, so positions 0 and 5
			// both use 77 and position 7 uses 84; the result is interned.
			switch (i % 5) {
			case 0:
				key = 77;
				break;
			case 1:
				key = 110;
				break;
			case 2:
				key = 84;
				break;
			case 3:
				key = 97;
				break;
			default:
				key = 119;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public AnglePanel() {

		try {
			this.name = strings[6];
			this.category = strings[6];
			this.description = strings[7];

			enabled = true;
		} catch (Exception exc) {
			ErrorLogger.log(exc);
		}
	}

	@Override
	public String getTitle() {
		return strings[5];
	}

	public void onNotify(Object args) {

		try {
			apply(true);
		} catch (Exception exc) {
			ErrorLogger.log(exc);
		}
	}

	/**
	 * Reads the sliders directly, so it depends on getSettingsPanel having built them;
	 * saveSettings checks panel first for that reason, and any exception here is logged rather
	 * than passed to the caller.
	 */
	protected void apply(boolean notify) {
		try {
			// These two keys are the same ones read in getSettingsPanel and process, so whatever
			// is stored here is what the next process call uses.
			Settings3.put(strings[2], xSlider.getValue());
			Settings3.put(strings[0], ySlider.getValue());

			if (notify) {
				notifyListeners(this, strings[1]);
			}
		} catch (Exception exc) {
			ErrorLogger.log(exc);
		}
	}

	public void onEvent(Object source, Object args) {
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		try {
			apply(true);
		} catch (Exception exc) {
			ErrorLogger.log(exc);
		}
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		try {
			apply(true);
		} catch (Exception exc) {
			ErrorLogger.log(exc);
		}
	}

	@Override
	public void saveSettings() {
		try {
			if (panel == null) {
				return;
			}
			apply(false);
		} catch (Exception exc) {
			ErrorLogger.log(exc);
		}
	}

	@Override
	public boolean hasSettingsPanel() {
		return true;
	}

	@Override
	public JComponent getSettingsPanel() throws Exception {

		try {
			if (panel == null) {
				// Built only on the first call and cached, so later calls return the same panel
				// and the same two sliders.
				panel = new FormPanel2(Orientation.Vertical, 0, null);

				// The defaults 0 and 45 must stay in step with the ones used in process, or the
				// sliders and the applied angles would disagree before the first save.
				double x = Settings3.get(strings[2], 0.0);
				double y = Settings3.get(strings[0], 45.0);
				xSlider = new SliderControl(this, null, strings[8], 0, x, 0.0, 360.0);
				xSlider.setShowValue(false);
				ySlider = new SliderControl(this, null, strings[8], 0, y, 0.0, 180.0);
				ySlider.setShowValue(true);

				panel.addComponent(xSlider, 0);
				panel.addComponent(ySlider, 0);
				panel.addSpacer(10);

				ComponentFonts.applyFont(panel, -2, null, true);
			}

			return panel;
		} catch (Exception exc) {
			ErrorLogger.log(exc);
			throw exc;
		}
	}

	protected void process(DataSet2 model) throws Exception {
		boolean traceEnabled = Options.logging;
		try {
			data = model;
			// Degrees are turned into radians here; with the defaults, x = 0 gives 0 and y = 45
			// gives π·45/180 ≈ 0.785.
			double angleX = 3.141592653589793 * Settings3.get(strings[2], 0.0) / 180.0;
			double angleY = 3.141592653589793 * Settings3.get(strings[0], 45.0) / 180.0;
			orientation.setAngles(angleX, angleY, true);
			data.setAngle(orientation);
		} catch (Exception exc) {
			ErrorLogger.log(exc);
			valid = false;
			errorMessage = exc.getMessage();
		}
		if (traceEnabled) {
			AppContext.counter++;
		}
	}

	public int getMode() {
		return 1;
	}

	/**
	 * Only context 0 carries data; every other context reports false, and getData returns null for
	 * it.
	 */
	public boolean hasData(int context) throws Exception {

		try {
			switch (context) {
			case 0:
				return data != null;
			}
		} catch (Exception exc) {
			throw exc;
		}
		return false;
	}

	public String getLabel(int context) throws Exception {

		try {
			switch (context) {
			case 0:
				return strings[4];
			}
		} catch (Exception exc) {
			throw exc;
		}
		return strings[3];
	}

	@Override
	public DataSet2 getData(int context) throws Exception {

		try {
			switch (context) {
			case 0:
				return data;
			}
		} catch (Exception exc) {
			throw exc;
		}
		return null;
	}
}
