/** Ordinary kriging with an exponential variogram, its nugget, sill and range fitted to the points. */
public class ExponentialModel extends FitModel {

    @Override
    protected double shape(double r) {
        // Rises from 0 at r = 0 toward 1; shape(1) = 1 − e^−3 ≈ 0.95.
        return 1 - Math.exp(-3 * r);
    }

    public void fit(double maxDist, double lag) throws Exception {
        fit(maxDist, lag, true);
    }
}
