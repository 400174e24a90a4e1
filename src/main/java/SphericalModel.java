/** Ordinary kriging with a spherical variogram of a given nugget, sill and range. */
public class SphericalModel extends FitModel {

    @Override
    protected double shape(double r) {
        // The shape is 0 at r = 0 and reaches exactly 1 at r = 1, e.g. r = 0.5 gives 0.6875;
        // beyond that it stays 1.
        return r >= 1 ? 1 : 1.5 * r - 0.5 * r * r * r;
    }

    public void setParameters(double nugget, double sill, double range) {
        this.nugget = nugget;
        this.sill = sill;
        this.range = range;
    }

    public void fit(double maxDist, double lag) throws Exception {
        fit(maxDist, lag, false);
    }
}
