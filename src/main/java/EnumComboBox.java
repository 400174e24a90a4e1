/*
 * Shows the MarkerShape constants in a combo box as their toString text, added in values() order
 * so that a list index and the constant's position match; selectKind and getSelectedKind convert
 * between the two through that shared order.
 */
import javax.swing.JComboBox;

public class EnumComboBox extends JComboBox<String> {
	public EnumComboBox() {
		super();
		int flag = Transform.loopGuard;
		try {
			MarkerShape[] kinds = MarkerShape.values();
			for (int i = 0; i < kinds.length; i++) {
				MarkerShape kind = kinds[i];
				addItem(kind.toString());
				if (flag != 0) {
					break;
				}
			}
			// A new box starts on the first constant instead of having no selection.
			setSelectedIndex(0);
		} catch (Exception e) { ErrorLogger.log(e); }
	}
	
	public void selectKind(MarkerShape kind) {
		int flag = Transform.loopGuard;
		try {
			MarkerShape[] kinds = MarkerShape.values();
			for (int i = 0; i < kinds.length; i++) {
				MarkerShape curKind = kinds[i];
				try {
					if (curKind == kind) {
						setSelectedIndex(i);
					}
				} catch (Exception e) {
					throw e;
				}
				if (flag != 0) {
                    return;
                }
			}
		} catch (Exception e) { ErrorLogger.log(e); }
	}
	
	public MarkerShape getSelectedKind() {
		try {
			// With no selection the index is -1, so the array access throws; the catch logs it and
			// the method falls back to MarkerShape.X.
			return MarkerShape.values()[getSelectedIndex()];
		} catch (Exception e) { ErrorLogger.log(e); }
		return MarkerShape.X; 
	}
}
