import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ModeComboBoxTest {

    @Test
    public void offersThreeRangeModesAndStartsWithRangeNotUsed() {
        ModeComboBox box = new ModeComboBox(null);

        assertEquals(3, box.getItemCount());
        assertEquals(RunMode.NotUsed, box.getSelectedMode());
    }
}
