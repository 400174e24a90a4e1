/*
 * Checks that clampIntField and clampDoubleField parse a field, fall back to the default on text
 * that does not parse, clamp to the range, and write the result back. 250 becomes 200, abc becomes
 * 100, -3.5 becomes -1.0, and 0.25 passes through unchanged.
 */
import static org.junit.Assert.*;

import javax.swing.JTextField;

import org.junit.Test;

public class CursorUiTest {

    @Test
    public void fieldValuesAreClampedOrDefaultedAndWrittenBack() {
        JTextField f = new JTextField("250");
        assertEquals(200, CursorUi.clampIntField(f, 100, 0, 200));
        assertEquals("200", f.getText());
        f.setText("abc");
        assertEquals(100, CursorUi.clampIntField(f, 100, 0, 200));
        assertEquals("100", f.getText());
        f.setText("-3.5");
        assertEquals(-1.0, CursorUi.clampDoubleField(f, 0.0, -1.0, 1.0), 0);
        assertEquals("-1.0", f.getText());
        f.setText("0.25");
        assertEquals(0.25, CursorUi.clampDoubleField(f, 0.0, -1.0, 1.0), 0);
    }
}
