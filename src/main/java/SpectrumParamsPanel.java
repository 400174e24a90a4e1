/*
 * Plugin that fills the channels of a data set with a synthetic 400-sample trace made of one or
 * two damped cosine pulses. The pulse times come from three per-channel columns combined with
 * three stored settings. The user edits those settings in three text fields of a lazily built
 * form, and pressing Enter in a field stores the values and notifies listeners. process keeps the
 * set, saves any pending field text, rewrites each channel's samples and exposes the set through
 * output slot 0. Until getSettingsPanel has run, saveSettings writes nothing, so process works
 * from the stored values or the fallbacks given to Settings3.get.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class SpectrumParamsPanel extends BasePlugin implements ActionListener {
	protected DataSet2 sequence = null;
	protected FormPanel2 panel = null;
	protected JTextField extraField;
	protected JTextField datumField;
	protected JTextField velocity1Field;
	protected JTextField velocity2Field;

	/**
	 * Text table for the title, labels, settings keys and lookup arguments, filled once by the
	 * static block below.
	 */
	private static final String[] strings;
	static {
		// Fills the 15 slots one per pass. State -1 fills slot 0, each later state fills the next
		// slot, and state 13 fills slot 14 and leaves the loop. Within a pass, mode 1 checks
		// whether characters remain, and mode 0 XORs the next one with a key chosen by its
		// position modulo 5; the interned result is then stored.
		String[] baseGroup = new String[15];
		String[] row = baseGroup;
		int index = 0;
		String delta = "";
		int state = -1;
		decode: for (;;) {
			int branch = state;
			char[] chunk = delta.toCharArray();
			int length = chunk.length;
			int start = 0;
			int end = length;
			char[] segment = chunk;
			int mode;
			if (length == 1) {
				mode = 0;
			} else {
				mode = 1;
			}
			for (;;) {
				if (mode == 0) {
					char[] window = segment;
					int cursor = start;
					for (;;) {
						char item = window[cursor];
						int mask;
						switch (start % 5) {
						case 0:
							mask = 103;
							break;
						case 1:
							mask = 19;
							break;
						case 2:
							mask = 59;
							break;
						case 3:
							mask = 1;
							break;
						default:
							mask = 87;
							break;
						}
						window[cursor] = (char) (item ^ mask);
						start++;
						if ((end = end) != 0) {
							break;
						}
						window = segment;
						cursor = end;
					}
					mode = 1;
				} else {
					int boundary = end;
					if (boundary > start) {
						mode = 0;
					} else {
						String piece = new String(segment).intern();
						boundary = end;
						switch (branch) {
						case 0:
							row[index] = piece;
							row = baseGroup;
							index = 2;
							delta = "";
							state = 1;
							break;
						case 1:
							row[index] = piece;
							row = baseGroup;
							index = 3;
							delta = "";
							state = 2;
							break;
						case 2:
							row[index] = piece;
							row = baseGroup;
							index = 4;
							delta = "";
							state = 3;
							break;
						case 3:
							row[index] = piece;
							row = baseGroup;
							index = 5;
							delta = "";
							state = 4;
							break;
						case 4:
							row[index] = piece;
							row = baseGroup;
							index = 6;
							delta = "";
							state = 5;
							break;
						case 5:
							row[index] = piece;
							row = baseGroup;
							index = 7;
							delta = "";
							state = 6;
							break;
						case 6:
							row[index] = piece;
							row = baseGroup;
							index = 8;
							delta = "";
							state = 7;
							break;
						case 7:
							row[index] = piece;
							row = baseGroup;
							index = 9;
							delta = "";
							state = 8;
							break;
						case 8:
							row[index] = piece;
							row = baseGroup;
							index = 10;
							delta = "";
							state = 9;
							break;
						case 9:
							row[index] = piece;
							row = baseGroup;
							index = 11;
							delta = "";
							state = 10;
							break;
						case 10:
							row[index] = piece;
							row = baseGroup;
							index = 12;
							delta = "";
							state = 11;
							break;
						case 11:
							row[index] = piece;
							row = baseGroup;
							index = 13;
							delta = "";
							state = 12;
							break;
						case 12:
							row[index] = piece;
							row = baseGroup;
							index = 14;
							delta = "";
							state = 13;
							break;
						case 13:
							row[index] = piece;
							break decode;
						default:
							row[index] = piece;
							row = baseGroup;
							index = 1;
							delta = "";
							state = 0;
							break;
						}
						break;
					}
					mode = 0;
				}
			}
		}
		strings = baseGroup;
	}

	public SpectrumParamsPanel() {
		try {
			// name and description share one table entry.
			this.category = strings[8];
			this.name = strings[7];
			this.description = strings[7];
			this.enabled = true;
			this.hidden = false;
			this.interactive = false;
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public String getTitle() {
		return strings[0];
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			saveSettings(true);
		} catch (Exception exception) {
			ErrorLogger.log(exception);
		}
	}

	@Override
	public void saveSettings() {
		try {
			saveSettings(false);
		} catch (Exception exception) {
			ErrorLogger.log(exception);
		}
	}

	/**
	 * Does nothing until getSettingsPanel has created the form. Each field is read through
	 * CursorUi.clampDoubleField with three numeric arguments and written under its settings key.
	 * Only the update path sends a notification.
	 */
	public void saveSettings(boolean update) {
		try {
			if (this.panel == null) {
				return;
			}
			double step = CursorUi.clampDoubleField(this.datumField, 50.0, -9000.0, 9000.0);
			Settings3.put(strings[6], step);
			double length = CursorUi.clampDoubleField(this.velocity1Field, 2500.0, 600.0, 9000.0);
			Settings3.put(strings[4], length);
			double height = CursorUi.clampDoubleField(this.velocity2Field, 6000.0, 1000.0, 25000.0);
			Settings3.put(strings[5], height);
			if (update) {
				notifyListeners(this, strings[3]);
			}
		} catch (Exception exception) {
			ErrorLogger.log(exception);
		}
	}

	@Override
	public boolean hasSettingsPanel() {
		return true;
	}

	@Override
	public JComponent getSettingsPanel() throws Exception {
		try {
			if (this.panel == null) {
				this.panel = FormPanel2.create(3, null);
				double stored = Settings3.get(strings[4], 2400.0);
				double baseVal = Settings3.get(strings[5], 6000.0);
				double start = Settings3.get(strings[6], 0.0);
				this.datumField = new JTextField(Double.toString(start));
				this.velocity1Field = new JTextField(Double.toString(stored));
				this.velocity2Field = new JTextField(Double.toString(baseVal));
				this.datumField.addActionListener(this);
				this.velocity1Field.addActionListener(this);
				this.velocity2Field.addActionListener(this);
				GridBuilder builder = this.panel.addGrid(3, strings[13], 0);
				int row = 0;
				// The two velocity rows reuse their settings keys as labels.
				builder.addRow(row++, new JLabel(strings[14]), this.datumField);
				builder.addRow(row++, new JLabel(strings[4]), this.velocity1Field);
				builder.addRow(row++, new JLabel(strings[5]), this.velocity2Field);
				this.panel.addSpacer(10);
				saveSettings();
			}
			return this.panel;
		} catch (Exception exception) {
			ErrorLogger.log(exception);
			throw exception;
		}
	}

	/**
	 * The set is kept before the size check, so even an empty set makes slot 0 ready. Exceptions
	 * are logged and mark the plugin invalid with their message instead of propagating.
	 */
	protected void process(DataSet2 seq) throws Exception {
		int bit = RangeSettings.count;
		try {
			this.sequence = seq;
			if (seq.size() < 1) {
				return;
			}
			// Commits field text not yet confirmed with Enter before the settings are read back.
			saveSettings(false);
			double stored = Settings3.get(strings[4], 2400.0);
			double height = Settings3.get(strings[5], 6000.0);
			double step = Settings3.get(strings[6], 0.0);
			// With the fallbacks 2400 and 6000, focal = sqrt(36e6 - 5.76e6) ≈ 5499.1 and weight ≈
			// 5499.1 / 14.4e6 ≈ 3.82e-4. If height is below stored, the root is NaN, peak2 becomes
			// NaN, and the comparison below then skips the second pulse.
			double focal = Math.sqrt((height * height) - (stored * stored));
			double weight = focal / (height * stored);
			int offsetIdx = seq.getColumns().indexOf(strings[10], strings[6]);
			int heightIdx = seq.getColumns().indexOf(strings[11], strings[6]);
			int rateIdx = seq.getColumns().indexOf(strings[12], strings[9]);
			float curve = 4.0F;
			int size = 400;
			float[] values = new float[size];
			int row = 0;
			while (row < seq.size()) {
				Channel chan = seq.getChannel(row);
				double off = chan.getValues().getDouble(offsetIdx);
				double ht = chan.getValues().getDouble(heightIdx);
				double rate = chan.getValues().getDouble(rateIdx);
				// Both distances are measured from the datum step and floored at 1, so they stay
				// positive.
				off = Math.max(1.0, off - step);
				ht = Math.max(1.0, ht - step);
				double promVtx0 = off * weight;
				double promVtx1 = ht * weight;
				// Example: rate 1200 with the fallbacks gives peak1 = 0.5. For off = ht = 200 and
				// step 0, peak2 = 0.2 + 400 * 3.82e-4 ≈ 0.353.
				double peak1 = rate / stored;
				double peak2 = (rate / height) + promVtx0 + promVtx1;
				int i = 0;
				while (i < size) {
					// values is reused for every channel, so each sample is cleared before the
					// pulses are summed into it.
					values[i] = 0;
					// Sample i sits at i * 0.004 (0.001 * curve), so peak 0.5 lands on sample 125
					// and 0.353 near sample 88. Each pulse adds 3 * cos(d / 0.007) * exp(-d /
					// 0.012) of its distance d.
					float delta = (float) Math.abs(peak1 - (i * 0.001 * curve));
					values[i] += 3.0F * (float) (Math.cos(delta / 0.007F) * Math.exp(0.0 - delta / 0.012F));
					// The second pulse is added only when it falls earlier than the first.
					if (peak2 < peak1) {
						delta = (float) Math.abs(peak2 - (i * 0.001 * curve));
						values[i] += 3.0F * (float) (Math.cos(delta / 0.007F) * Math.exp(0.0 - delta / 0.012F));
					}
					i++;
					if (bit == 0) {
						continue;
					}
					break;
				}
				chan.getSamples().write(values, size);
				chan.getSamples().setStart(0.0F);
				// The stored interval is curve itself, whereas the loop spaced samples by 0.001 *
				// curve in the units of the peaks.
				chan.getSamples().setSampleInterval(curve);
				row++;
				if (bit != 0) {
					break;
				}
			}
		} catch (Exception exception) {
			ErrorLogger.log(exception);
			this.valid = false;
			this.errorMessage = exception.getMessage();
		}
	}

	public int getType() {
		return 1;
	}

	/**
	 * Ready only for slot 0, and only once process has kept a data set.
	 */
	public boolean isReady(int slot) throws Exception {
		try {
			if (slot != 0) {
				return false;
			}
			return this.sequence != null;
		} catch (Exception e) {
			throw e;
		}
	}

	public String getLabel(int slot) throws Exception {
		try {
			if (slot == 0) {
				return strings[2];
			}
		} catch (Exception e) {
			throw e;
		}
		return strings[1];
	}

	@Override
	public DataSet2 getData(int slot) throws Exception {
		try {
			if (slot == 0) {
				return this.sequence;
			}
			return null;
		} catch (Exception e) {
			throw e;
		}
	}
}
