/** The grid of a full-waveform inversion: the velocity model and its layers as an eikonal model has them. */
public class FwiModel extends EikonalModel {

    /**
     * Passes every argument unchanged, in the same order, to the eikonal model's constructor; the
     * grid adds no state of its own.
     */
    public FwiModel(double azimuth, double boxSize, double depth, double spacing, boolean build, boolean useLayers, double velocity) {
        super(azimuth, boxSize, depth, spacing, build, useLayers, velocity);
    }
}
