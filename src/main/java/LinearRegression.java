/**
 * Fits a straight line y = slope·x + intercept by least squares from running sums: addSample
 * accumulates points, fit solves for slope and intercept, and projectPoint measures a point
 * against the last fitted line.
 */
public class LinearRegression {

    public double sumX = 0;
    public double sumY = 0;
    public double sumXX = 0;
    public double sumXY = 0;
    public int count = 0;
    public double slope = 0;
    public double intercept = 0;
    public double fittedY;
    public double fittedX;
    public double residual;
    protected boolean valid = false;

    public boolean isValid() {
        return valid;
    }

    /**
     * slope and intercept keep their old values after reset.
     */
    public void reset() {
        sumX = 0;
        sumY = 0;
        sumXX = 0;
        sumXY = 0;
        count = 0;
        valid = false;
    }

    public void projectPoint(double pointX, double pointY) {
        try {
            double dy = pointY - (slope * pointX + intercept);
            double u = pointX + slope * pointY - slope * intercept;
            // fittedX and fittedY are the foot of the perpendicular from the point to the line,
            // and residual is its signed distance, positive above the line: slope 1, intercept 0
            // and point (0,2) give (1,1) and 2/√2 ≈ 1.414.
            double x = (pointX + slope * pointY - slope * intercept)/
                    (1 + slope * slope);
            double y = slope * x + intercept;
            fittedX = x;
            fittedY = y;
            residual = dy / Math.sqrt(1 + slope * slope);
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public void addSample(double x, double y) {
        valid = false;
        sumX += x;
        sumY += y;
        sumXX += x * x;
        sumXY += x * y;
        count++;
    }

    public boolean fit() {
        try {
            valid = false;
            if (count < 2)
                return false;
            // Example: points (0,1), (1,3) and (2,5) give count 3, sumX 3, sumY 9, sumXX 5 and
            // sumXY 13, so n = 12, d = 6, slope 2 and intercept (9 − 6) / 3 = 1.
            double n = count * sumXY - sumX * sumY;
            double d = count * sumXX - sumX * sumX;
            // d is near zero when all x values are equal, which leaves no unique slope.
            if (Math.abs(d) < 1e-20)
                return false;
            slope = n / d;
            intercept = (sumY - slope * sumX) / count;
            valid = true;
            return true;
        }
        catch (Exception e) {
            ErrorLogger.log(e);
            return false;
        }
    }
}
