/*
 * Checks that AngularResponse takes one angle per filter-bank orientation, 12 angles spaced so
 * that index 3 is π/4. Its response runs from −amplitude at 0 to +amplitude at π/2, here −2 and 2.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class AngularResponseTest {

    @Test
    public void anglesSpanTheBanksOrientationsAndTheResponseFollowsTheDoubledAngle() {
        OrientedFilterBank bank = new OrientedFilterBank(new SceneContext(), 100, 10, 12);
        AngularResponse r = new AngularResponse(bank);
        assertEquals(12, r.angles.length);
        assertEquals(Math.PI / 4, r.angles[3], 1e-6);
        r.amplitude = 2f;
        assertEquals(2f, r.response((float) (Math.PI / 2)), 1e-6);
        assertEquals(-2f, r.response(0f), 1e-6);
    }
}
