/*
 * Builds a ResultsTableModel over two LabelSets and checks that rows run newest first. The list's
 * last set is row 0; column 0 shows a title and column 2 a footer.
 */
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.junit.Test;

public class ResultsTableModelTest {

    @Test
    public void theNewestLabelSetIsTheFirstRow() {
        ArrayList<LabelSet> sets = new ArrayList<LabelSet>();
        for (String title : new String[] { "older", "newer" }) {
            LabelSet set = new LabelSet(null);
            set.title = title;
            set.footer = title + " footer";
            sets.add(set);
        }
        ResultsTableModel model = new ResultsTableModel(null, sets);

        assertEquals(2, model.getRowCount());
        assertEquals("newer", model.getValueAt(0, 0));
        assertEquals("older footer", model.getValueAt(1, 2));
    }
}
