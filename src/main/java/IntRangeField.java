/*
 * Text field for integers with an optional inclusive range. checkInput turns the text red and sets
 * errorText when the text is not an integer or lies outside minimum..maximum, and black otherwise.
 * setRange turns the range on and re-checks at once, and parseClamped reads the value, writing a
 * default or the nearest bound back into the field.
 */
import java.awt.Color;

public class IntRangeField extends InputField {

	protected int maximum = 0;
	protected int minimum = 0;
	protected boolean rangeEnabled = false;

	/**
	 * checkInput uses index 0 for an out-of-range value and index 1 for text that is not an
	 * integer.
	 */
	private static final String[] _RangeFieldErrors = { decode(""), decode("") };
	
	public void setRange(int min, int max) {
		minimum = min;
		maximum = max;
		rangeEnabled = true;
		this.checkInput();
	} // end setRange
	
	public int getMaximum() { return maximum; }
	public int getMinimum() { return minimum; }
	public boolean isRangeEnabled() { return rangeEnabled; }
	public void disableRange() { rangeEnabled = false; }
	
	public IntRangeField() {
		super(DataType.Int);
		try {
			this.setText("");
		} catch(Exception e) { ErrorLogger.log(e); }
	} // end constructor
	
	/**
	 * Returns the value clamped to the range when it is enabled: with range 1..10, text 15 becomes
	 * 10 and 10 is returned. If converted is false, proposedDefault is written into the field and
	 * returned, as it also is after any exception.
	 */
	public int parseClamped(int proposedDefault) {
		try {
			this.checkInput();
			if(!super.converted) {
				super.updating = true;
				this.setText(Integer.toString(proposedDefault));
				super.converted = true;
				this.setForeground(Color.black);
				super.updating = false;
			} else {
				int res = Integer.parseInt(this.getText());
				if(rangeEnabled) {
					if(res < minimum) {
						super.updating = true;
						this.setText(Integer.toString(minimum));
						super.converted = true;
						this.setForeground(Color.black);
						super.updating = false;
						res = minimum;
					} else if(res > maximum) {
						super.updating = true;
						this.setText(Integer.toString(maximum));
						super.converted = true;
						this.setForeground(Color.black);
						super.updating = false;
						res = maximum;
					}
				}
				return res;
			}
		} catch(Exception e) { ErrorLogger.log(e); }
		return proposedDefault;
	} // end parseClamped
	
	@Override
	public boolean checkInput() {
		int result = 0;
		try {
			result = Integer.parseInt(this.getText());
		} catch(Exception e2) {
			errorText = _RangeFieldErrors[1];
			this.setForeground(Color.red);
			return false;
		}
		
		if(rangeEnabled && (result < minimum || result > maximum)) {
			this.setForeground(Color.red);
			errorText = _RangeFieldErrors[0];
			return false;
		}
		
		this.setForeground(Color.black);
		return true;
	} // end checkInput

	// undoes the XOR masking of the stored text
	private static String decode(String s) {
		// Each character is XORed with a key picked by its position modulo 5, and the result is
		// interned.
		char[] cs = s.toCharArray();
		for(int i = 0; i < cs.length; i++) {
			int k;
			switch(i % 5) {
				case 0: k = 83; break;
				case 1: k = 99; break;
				case 2: k = 89; break;
				case 3: k = 25; break;
				default: k = 99; break;
			}
			cs[i] = (char) (cs[i] ^ k);
		}
		return new String(cs).intern();
	} // end decode
} // end IntRangeField
