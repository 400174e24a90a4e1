/*
 * Builds an ExceptionTableModel from an exception caught in a helper method. It checks one row per
 * stack frame and four columns: class, file, line as text, and method name.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ExceptionTableModelTest {

    /**
     * The helper returns the exception instead of throwing it, so the top stack frame is this
     * method and row 0 names "thrownHere".
     */
    private static Exception thrownHere() {
        try {
            throw new IllegalStateException("boom");
        } catch (Exception e) {
            return e;
        }
    }

    @Test
    public void rowsShowTheStackFramesOfTheCaughtException() {
        Exception e = thrownHere();
        ExceptionTableModel model = new ExceptionTableModel(e);
        StackTraceElement top = e.getStackTrace()[0];

        assertEquals(e.getStackTrace().length, model.getRowCount());
        assertEquals(4, model.getColumnCount());
        assertEquals(top.getClassName(), model.getValueAt(0, 0));
        assertEquals(top.getFileName(), model.getValueAt(0, 1));
        assertEquals(Integer.toString(top.getLineNumber()), model.getValueAt(0, 2));
        assertEquals("thrownHere", model.getValueAt(0, 3));
        // Asking for the row one past the end gives an empty string, not an exception.
        assertEquals("", model.getValueAt(model.getRowCount(), 0));
    }
}
