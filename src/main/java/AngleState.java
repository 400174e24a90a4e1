/**
 * Sun light from an azimuth and an elevation (radians). A sample whose orientation
 * (radians) faces away from the light is in shadow; invert swaps lit and shaded.
 */
public class AngleState {

    /**
     * In radians, like elevation; both are set together through setAngles.
     */
    protected double azimuth;
    protected double elevation;
    protected boolean invert;

    public void setAngles(double azimuth, double elevation, boolean invert) {
        this.azimuth = azimuth;
        this.elevation = elevation;
        this.invert = invert;
    }

    /**
     * Example: with azimuth 0 and elevation 0.5, orientation 0 gives a product of about 0.88, so
     * the sample is lit, while orientation π gives about -0.88, so it is shaded. A product of
     * exactly zero counts as unlit.
     */
    public boolean computeShaded(double orientation) {
        boolean lit = Math.cos(elevation) * Math.cos(orientation - azimuth) > 0;
        return lit == invert;
    }
}
