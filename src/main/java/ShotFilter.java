/**
 * Hides the dead traces of a shot: those whose samples are all zero.
 */
public class ShotFilter {

    public void apply(DataSet2 shot) {
        for (int i = 0; i < shot.size(); i++) {
            SampleBuffer2 samples = shot.getChannel(i).getSamples();
            // A trace counts as dead only when both its minimum and maximum are 0; nothing here
            // ever makes a hidden trace visible again.
            if (samples.getMin() == 0 && samples.getMax() == 0) {
                shot.getChannel(i).visible = false;
            }
        }
    }
}
