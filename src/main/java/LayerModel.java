/**
 * Flat-layered model: layer velocities (the last one the half-space) and the thicknesses of
 * the layers above each refractor. Its boundaries are level, so it reads the same at every
 * point and has no placement of its own.
 */
public class LayerModel {

    public int layerCount;
    public double[] velocities = new double[10];
    public double[] thicknesses = new double[10];

    /**
     * One-way delay time of refractor n in ms: the sum over the overlying layers of
     * thickness * sqrt(1/v^2 - 1/vn^2).
     */
    public double delayTime(int refractor) {
        double vn = velocities[refractor];
        double sum = 0;
        for (int i = 0; i < refractor; i++) {
            double v = velocities[i];
            sum += thicknesses[i] * Math.sqrt(1 / (v * v) - 1 / (vn * vn));
        }
        return 1000 * sum;
    }

    public int getLayerCount() {
        return layerCount;
    }

    public float getValue(double x, double y, int layer) {
        return (float) velocities[layer];
    }

    /** Height of the top of the given layer, the surface being at 0. */
    public float getHeight(double x, double y, int layer) {
        double depth = 0;
        for (int i = 0; i < layer; i++) {
            depth += thicknesses[i];
        }
        return (float) -depth;
    }

    public double getOriginX() {
        return 0;
    }

    public double getOriginY() {
        return 0;
    }

    public double getOffsetX() {
        return 0;
    }

    public double getOffsetY() {
        return 0;
    }

    public double getRotation() {
        return 0;
    }

    public boolean isRotated() {
        return false;
    }
}
