/*
 * Two combos share the peak type held by the UnitManager singleton: choosing in one sets it and
 * the other follows, and setting it through the manager updates both. The finally restores Peak so
 * the shared state never leaks into other tests.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class UnitComboBoxTest {

    @Test
    public void combosFollowTheProgramWideEventKind() {
        UnitComboBox first = new UnitComboBox();
        UnitComboBox second = new UnitComboBox();
        try {
            second.setSelectedIndex(PeakType.Trough.ordinal());
            assertEquals(PeakType.Trough, UnitManager.getInstance().getPeakType());
            assertEquals(PeakType.Trough.name(), first.getSelectedItem());
        } finally {
            UnitManager.getInstance().setPeakType(PeakType.Peak);
        }
        assertEquals(PeakType.Peak.name(), second.getSelectedItem());
    }
}
