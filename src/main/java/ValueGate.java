// Clears a sample value (sets it to -9999) when the estimator finds no
// neighbours and the matching drop option is set, or, with useRange, when
// the value differs from the estimate by more than the tolerance.
public class ValueGate extends ValueFilter {

    public boolean useRange  = false;
    public boolean dropLow   = false;
    public boolean dropMid   = false;
    public boolean dropHigh  = false;
    public int dropCount     = 0;
    protected int index;    // column index, or -999 when the column is missing

    public ValueGate(DataTable columns, String str) throws Exception {
        try {
            if (columns.hasColumn(str)) {
                index = columns.getColumnIndex(str);
                if (!ValueFilter.toggle) {
                    return;
                }
            }
            index = -999;
        } catch (Exception ex) {
            ErrorLogger.log(ex);
            throw ex;
        }
    }

    @Override
    public void reset() throws Exception {
    }

    // Skips missing columns and values below -200. Otherwise clears the
    // value and counts it when it fails the neighbour or range checks.
    @Override
    public void apply() throws Exception {
        float value;
        try {
            if (index < 0) return;
            value = data.getFloat(row,index);
            if (value < -200.0f) return;

            estimator.evaluate(location,location,radius);
            if (estimator.neighborCount < 1) {
                if (dropLow) {
                    data.setFloat(row,index,-9999.0f);
                    dropCount++;
                    return;
                }
                if (dropMid && estimator.outsideArea) {
                    data.setFloat(row,index,-9999.0f);
                    dropCount++;
                    return;
                }
                if (dropHigh && estimator.beyondLimit) {
                    data.setFloat(row,index,-9999.0f);
                    dropCount++;
                    return;
                }
                return;
            }

            if (!useRange) {
                return;
            }
            double difference;
            double tolerance;
            difference = Math.abs(estimator.estimate - value);
            tolerance = estimator.tolerance();
            if (difference > tolerance) {
                data.setFloat(row,index,-9999.0f);
                dropCount++;
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
            throw ex;
        }
    }
}
