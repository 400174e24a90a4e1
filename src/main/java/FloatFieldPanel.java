/*
 * Smooths the samples of each visible channel in a DataSet2 with a SmoothingBuffer, using one
 * float setting edited in a text field. getSettingsPanel builds the label and field once, and
 * Enter in the field, onNotify and saveSettings all reach apply, which clamps the field value and
 * stores it in Settings3. process reads that value, then reads, smooths and writes back each
 * visible channel in place, reusing one float array across channels. The processed data set is
 * kept for hasData, getData and getLabel with context 0, and a processing error clears valid and
 * records the message.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class FloatFieldPanel extends BasePlugin implements Processor, ActionListener {

	protected DataSet2 data = null;
	protected float[] values = null;
	protected SmoothingBuffer buffer = new SmoothingBuffer(32);

	protected FormPanel2 panel;
	protected JTextField valueField;

	private static final String[] strings;

	static {
		// With index at -1 the default label runs first and falls through, filling every slot from
		// 8 down to 0.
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
			// The XOR key cycles through five values by position, so positions 0 and 1 both use 53
			// and position 5 starts the cycle again.
			switch (i % 5) {
			case 0:
				key = 53;
				break;
			case 1:
				key = 53;
				break;
			case 2:
				key = 91;
				break;
			case 3:
				key = 18;
				break;
			default:
				key = 63;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public FloatFieldPanel() {

		try {
			this.name = strings[8];
			this.category = strings[7];
			this.description = strings[6];

			enabled = true;
		} catch (Exception exc) {
			ErrorLogger.log(exc);
		}
	}

	@Override
	public String getTitle() {
		return strings[0];
	}

	public void onNotify(Object args) {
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

	protected void apply(boolean notify) {

		try {
			// Without the panel there is no field to read, so nothing is stored and no listener is
			// notified.
			if (panel == null) {
				return;
			}
			// The field text goes through CursorUi.clampDoubleField with 20.0, 10.0 and 200.0;
			// 20.0 matches the Settings3 default used in getSettingsPanel and process.
			float value = (float) CursorUi.clampDoubleField(valueField, 20.0, 10.0, 200.0);
			Settings3.put(strings[1], value);

			if (notify) {
				notifyListeners(this, strings[2]);
			}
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
				panel = new FormPanel2(Orientation.Vertical, 0, null);

				// Settings3 holds a double, so the value is narrowed to float before it is shown
				// in the field.
				float value = (float) Settings3.get(strings[1], 20.0);
				valueField = new JTextField(Float.toString(value));
				valueField.addActionListener(this);

				panel.addComponent(new JLabel(strings[5]), 0);
				panel.addComponent(valueField, 0);
				panel.addSpacer(10);
			}

			return panel;
		} catch (Exception exc) {
			ErrorLogger.log(exc);
			throw exc;
		}
	}

	protected void process(DataSet2 model) throws Exception {

		boolean traceEnabled = DebugConfig.repeat;
		try {
			data = model;
			float value = (float) Settings3.get(strings[1], 20.0);

			// A hidden channel is left untouched, but the loop still moves on to the next one.
			for (int lineIndex = 0; lineIndex < data.size(); lineIndex++) {
				Channel channel = data.getChannel(lineIndex);
				if (channel.visible) {
					SampleBuffer2 samples = channel.getSamples();
					try {
						// The array is shared across channels and calls; it is reallocated only
						// when a channel's length differs, so channels of length 512, 512 and 256
						// give one allocation for the first two and a new one for the third.
						if (values == null) {
							values = new float[samples.getLength()];
						}
					} catch (Exception sub) {
						throw sub;
					}
					try {
						if (values.length != samples.getLength()) {
							values = new float[samples.getLength()];
						}
					} catch (Exception sub) {
						throw sub;
					}
					// Samples are copied out, smoothed in place with the stored value, then
					// written back over the full array length.
					samples.read(values);
					buffer.smooth(values, value);
					samples.write(values, values.length);
				}
				// When DebugConfig.repeat is set, only the first channel is considered.
				if (traceEnabled) {
					break;
				}
			}
		} catch (Exception exc) {
			ErrorLogger.log(exc);
			valid = false;
			errorMessage = exc.getMessage();
		}
	}

	public int getMode() {
		return 1;
	}

	/**
	 * Only context 0 reports data, and only after process has stored a data set.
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
				return strings[3];
			}
		} catch (Exception exc) {
			throw exc;
		}
		return strings[4];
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
