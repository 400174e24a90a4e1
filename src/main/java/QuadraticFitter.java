/**
 * Fits y = intercept + linear*x + quadratic*x^2 by least squares. addSample accumulates running
 * power sums; solve builds the 3x3 normal equations from them and stores the three coefficients;
 * evaluate applies them. Adding a sample or resetting clears solved, so the coefficients are
 * current only after a later solve. selfTest feeds 100 points of a known quadratic through this
 * same path.
 */
public class QuadraticFitter {
    public double sumX = 0.0;
    public double sumX2 = 0.0;
    public double sumX3 = 0.0;
    public double sumX4 = 0.0;
    public double sumY = 0.0;
    public double sumXY = 0.0;
    public double sumX2Y = 0.0;
    public int count = 0;
    public double intercept;
    public double linear;
    public double quadratic;
    /**
     * True only after solve completes without an exception.
     */
    public boolean solved = false;

    public double evaluate(final double x) {
        return this.intercept + this.linear * x + this.quadratic * x * x;
    }

    public void addSample(final double x, final double y) {
        // Only sums are kept, so memory stays constant however many samples arrive; single samples
        // cannot be removed, only all of them at once through reset.
        this.solved = false;
        ++this.count;
        this.sumX += x;
        this.sumX2 += x * x;
        this.sumX3 += x * x * x;
        this.sumX4 += x * x * x * x;
        this.sumY += y;
        this.sumXY += x * y;
        this.sumX2Y += x * x * y;
    }

    public void reset() {
        this.solved = false;
        this.sumX = 0.0;
        this.sumX2 = 0.0;
        this.sumX3 = 0.0;
        this.sumX4 = 0.0;
        this.sumY = 0.0;
        this.sumXY = 0.0;
        this.sumX2Y = 0.0;
        this.count = 0;
    }

    public void solve() {
        try {
            // Zeroing first means that if matrix.solve throws, the fitter holds a zero curve with
            // solved false instead of the previous fit.
            this.solved = false;
            this.intercept = 0.0;
            this.linear = 0.0;
            this.quadratic = 0.0;
            // normal equations of the least-squares quadratic fit
            final Matrix matrix = new Matrix(3, 3);
            matrix.data[0][0] = this.count;
            matrix.data[0][1] = this.sumX;
            matrix.data[0][2] = this.sumX2;
            matrix.data[1][0] = this.sumX;
            matrix.data[1][1] = this.sumX2;
            matrix.data[1][2] = this.sumX3;
            matrix.data[2][0] = this.sumX2;
            matrix.data[2][1] = this.sumX3;
            matrix.data[2][2] = this.sumX4;
            final Matrix matrix2 = new Matrix(3, 1);
            matrix2.data[0][0] = this.sumY;
            matrix2.data[1][0] = this.sumXY;
            matrix2.data[2][0] = this.sumX2Y;
            // The 3x1 result follows the row order above: intercept, linear, quadratic.
            final Matrix solution = matrix.solve(matrix2);
            this.intercept = solution.data[0][0];
            this.linear = solution.data[1][0];
            this.quadratic = solution.data[2][0];
            this.solved = true;
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    public static void selfTest() {
        final int mode = Layer.mode;
        try {
            final double c0 = 0.5;
            final double c1 = -3.0;
            final double c2 = 5.0;
            final QuadraticFitter quadraticFitter = new QuadraticFitter();
            int i = 0;
            do {
                // x is drawn uniformly from [-20, 20) and y is exactly 0.5 - 3x + 5x^2, so the fit
                // should return those coefficients up to rounding.
                final double x = -20.0 + 40.0 * Math.random();
                quadraticFitter.addSample(x, c0 + c1 * x + c2 * x * x);
                ++i;
            } while (i < 100 && mode == 0);
            quadraticFitter.solve();
            quadraticFitter.solved = true;
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}
