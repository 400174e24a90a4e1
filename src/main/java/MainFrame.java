/*
 * Builds the main application window. A MainPanel is placed in a BorderLayout content pane, and
 * the frame is given a fixed size, centred on screen and titled from the string table. Closing the
 * frame exits the process.
 */
import java.awt.BorderLayout;

import javax.swing.JFrame;

@SuppressWarnings("serial")
public class MainFrame extends JFrame {

	protected MainPanel contentPanel;
	
	public MainFrame() {
		// Any exception during setup is logged and swallowed, so construction still returns a
		// frame.
		try {
			contentPanel = new MainPanel();
			getContentPane().setLayout(new BorderLayout());
			getContentPane().add(contentPanel,stringTable[1]);
			setSize(1100, 950);
			setLocationRelativeTo(null);
			setTitle(stringTable[0]);
			setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		} catch (Exception exception) {ErrorLogger.log(exception);}	
	}

	//*******************************************************
	// Begin string table
	//*******************************************************
	private final static String[] stringTable;

	// strings are stored encoded and decoded once when the class loads
	static {
		String[] encoded = new String[] {
			"", "",
		};
		stringTable = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			stringTable[index] = decode(encoded[index]);
		}
	}

	/**
	 * Each character is XORed with a key picked by its position modulo 5, so running the routine
	 * twice gives back the input. The result is interned so that equal strings share one instance.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0: key = 101; break;
				case 1: key = 77; break;
				case 2: key = 99; break;
				case 3: key = 59; break;
				default: key = 16; break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
	//*******************************************************
	// End string table
	//*******************************************************
	
}
