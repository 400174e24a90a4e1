/*
 * Adapts an AppConfig's instruments to a Swing table, where each row reads the instrument at that
 * index. The first three columns edit name, kind and the enabled flag directly. Each edit is
 * persisted through config.persist before the row is redrawn. The last four columns are read-only
 * and computed on every read from the layer's elevation or velocity series.
 */
import javax.swing.table.AbstractTableModel;

/**
 * The layers of a statics project, one row each: name, kind, whether it takes part, and the extent of
 * its base elevation and of its velocity in the project's tables.
 */
public class InstrumentTableModel extends AbstractTableModel {

    /**
     * The enabled checkbox column has an empty header.
     */
    public static final String CHECK_COLUMN = "";

    protected static final String[] COLUMNS = { "Name", "Type", CHECK_COLUMN, "Elevation min", "Elevation max", "Velocity min", "Velocity max" };

    protected final AppConfig config;

    public InstrumentTableModel(AppConfig config) {
        this.config = config;
    }

    @Override
    public int getRowCount() {
        return config.getInstrumentCount();
    }

    @Override
    public int getColumnCount() {
        return COLUMNS.length;
    }

    @Override
    public String getColumnName(int column) {
        return COLUMNS[column];
    }

    @Override
    public Class<?> getColumnClass(int column) {
        switch (column) {
        case 0: return String.class;
        case 1: return ItemType.class;
        case 2: return Boolean.class;
        // Columns 3 to 6 hold the numeric extents.
        default: return Double.class;
        }
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return column < 3;
    }

    @Override
    public Object getValueAt(int row, int column) {
        Instrument instrument = config.getInstrument(row);
        switch (column) {
        case 0: return instrument.name;
        case 1: return instrument.type;
        case 2: return instrument.enabled;
        }
        try {
            // Columns 3 and 4 read the elevation series and 5 and 6 the velocity series. Odd
            // columns give the minimum, so 3 and 5 are minima and 4 and 6 maxima.
            Axis2 axis = instrument.getTitle(column < 5 ? SeriesTitle.Elevation : SeriesTitle.Velocity).collectRow();
            if (axis.isValid())
                return column % 2 == 1 ? axis.getMin() : axis.getMax();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        // An invalid or failed series leaves the cell empty.
        return null;
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        // Values arrive typed as getColumnClass declares, so the casts fit columns 0 to 2. The
        // other columns are never editable, but any call still persists and refreshes the row.
        Instrument instrument = config.getInstrument(row);
        if (column == 0)
            instrument.name = (String) value;
        if (column == 1)
            instrument.type = (ItemType) value;
        if (column == 2)
            instrument.enabled = (Boolean) value;
        config.persist();
        fireTableRowsUpdated(row, row);
    }
}
