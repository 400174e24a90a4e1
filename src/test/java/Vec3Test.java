/*
 * The cross product of (1, 0, 0) and (0, 3, 0) is (0, 0, 3); normalize divides by its length 3,
 * giving (0, 0, 1) within rounding.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class Vec3Test {

    @Test
    public void crossProductOfUnitXAndScaledYIsUnitZAfterNormalizing() {
        Vec3 x = new Vec3();
        x.setXyz(1, 0, 0);
        Vec3 y = new Vec3();
        y.setXyz(0, 3, 0);
        Vec3 z = new Vec3();
        z.cross(x, y);
        assertEquals(3.0, z.vz, 0);
        z.normalize();
        assertEquals(0.0, z.vx, 0);
        assertEquals(0.0, z.vy, 0);
        assertEquals(1.0, z.vz, 1e-15);
    }
}
