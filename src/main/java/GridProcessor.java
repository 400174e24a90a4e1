/**
 * Builds a Layer from one column of a DataTable and writes the Layer's evaluated values back as
 * new columns. The constructor looks up the column and clears the Layer. Each update call adds the
 * current row's value as a point at the current x and y, unless the row is filtered out. finish
 * calls prepare on the Layer, and applyTransform then samples the Layer at each row's coordinates
 * in Calc and in the table, saves both new columns and refreshes the context.
 */
public class GridProcessor extends BaseElement {
    protected int columnIndex;
    protected String fieldName;
    protected Layer transform;
    protected double scale;

    public GridProcessor(DataTable dt, String columnName, String fieldName,
                         double calcerNumber, double platePostion,
                         Layer transform) throws Exception {
        super();

        try {
            if (dt.hasColumn(columnName)) {
                columnIndex = dt.getColumnIndex(columnName);
            } else {
                // The -999 marker makes update return before reading any row, since update only
                // tests for a negative index.
                columnIndex = -999;
            }

            this.fieldName = fieldName;
            this.transform = transform;
            // The Layer is cleared so points left from an earlier use of the same Layer do not mix
            // with the points this instance adds.
            this.transform.clear();

            // scale keeps calcerNumber as the depth limit that update checks against.
            scale = calcerNumber;
        } catch(Exception ex) {
            ErrorLogger.log(ex);
            throw ex;
        }
    }

    public Layer getTransform() {
        return transform;
    }

    @Override
    public void finish() throws Exception {
        try {
            this.transform.prepare(3);
        } catch(Exception ex) {
            ErrorLogger.log(ex);
            throw ex;
        }
    }

    @Override
    public void update() throws Exception {
        try {
            float VOL;
            if (this.columnIndex < 0) {
                return;
            }

            VOL = this.table.getFloat(this.row, this.columnIndex);

            // Only rows deeper than scale are skipped, so a row at depth 10 with scale 10 still
            // adds a point.
            if (this.depth > this.scale) {
                return;
            }

            // Negative values are skipped, but zero is still added.
            if (VOL < 0.0) {
                return;
            }

            // Every point gets the same weight of 1.0.
            transform.addPoint(this.x, this.y, VOL, 1.0F);
        } catch(Exception ex) {
            ErrorLogger.log(ex);
            throw ex;
        }
    }

    public void applyTransform() throws Exception {
        // halt is read once, before either loop, so a later change does not stop them. If it is
        // already set on entry, each loop writes only its first row and then breaks.
        boolean monitor = halt;

        try {
            double A, B;
            float VL;

            int j;
            // addColumn returns the key that setDouble needs to write into the new column.
            int colKey = Calc.addColumn(fieldName, DataType.Double);
            int colKey2;

            for (j = 0; j < Calc.getRowCount(); j ++) {
                A = Calc.getDouble(j, this.xColumn);
                B = Calc.getDouble(j, this.yColumn);
                // getValue returns a float, which is widened back to double when it is stored.
                VL = this.transform.getValue(A, B);
                Calc.setDouble(j, colKey, (double) VL);
                if (monitor) break;
            }

            // Calc is saved before the table pass starts, so its column is stored even if the
            // second loop throws.
            this.context.getDataSource().saveColumn(Calc, fieldName);

            colKey2 = this.table.addColumn(fieldName,
                    DataType.Double);
            for (j = 0; j < this.table.getRowCount(); j ++) {
                // The table pass reads its coordinates from eventXColumn and eventYColumn, not
                // from xColumn and yColumn.
                A = table.getDouble(j, this.eventXColumn);
                B = table.getDouble(j, this.eventYColumn);

                VL = transform.getValue(A, B);
                table.setDouble(j, colKey2, (double) VL);
                if (monitor) break;
            }

            this.context.getDataSource().saveColumn(this.table, fieldName);
            // refresh runs only after both columns have been saved.
            this.context.refresh();
        } catch(Exception ex) {
            ErrorLogger.log(ex);
            throw ex;
        }
    }
}
