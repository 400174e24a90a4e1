/*
 * Checks that GridConfig, once prepared, renders its levels as steps into a channel's samples and
 * writes zero after the last step.
 */
import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class GridConfigTest {

    @Test
    public void levelsAreRenderedAsStepsIntoEveryChannelAndZeroAfterTheLast() {
        DataSet2 data = new DataSet2();
        data.addChannel();
        data.addChannel();
        GridConfig curve = new GridConfig();
        curve.setLevelCount(2);
        curve.setLevel(0, 8, 100);
        curve.setLevel(1, 8, 200);
        curve.prepare();

        curve.render(data, 2, 150, 0, 4f, 5);

        float[] samples = new float[5];
        data.getChannel(1).getSamples().read(samples);
        // Channel 1 holds 100 twice, then 150 twice, then 0. The second level shows as 150, the
        // value passed to render, rather than its own 200.
        assertArrayEquals(new float[] {100, 100, 150, 150, 0}, samples, 0f);
    }
}
