/*
 * Checks IntRangeField.parseClamped: a number beyond the range is clamped to the bound it passed,
 * text that is not a number gives the default, and either result is written back into the field.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class IntRangeFieldTest {

    @Test
    public void aValueOutsideTheRangeIsClampedAndUnreadableTextGivesTheDefault() {
        IntRangeField field = new IntRangeField();
        field.setRange(1, 10);

        field.setText("20");
        assertEquals(10, field.parseClamped(5));
        assertEquals("10", field.getText());

        field.setText("x");
        assertEquals(5, field.parseClamped(5));
        assertEquals("5", field.getText());
    }
}
