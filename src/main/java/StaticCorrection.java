/**
 * Turns per-layer elevation and velocity columns in the model's primary and secondary tables into
 * a per-row float output column, and keeps two small summary tables of each instrument's elevation
 * and velocity range. applyCorrections is the entry point: it fills the datum column named by
 * strings[0] according to datumType, then writes a layered travel-time value (1000 × distance /
 * velocity, summed over layers) into the output column. Next it fills the time column named by
 * strings[2], adds a reference-velocity term and accumulates a residual mean, and optionally
 * zero-means or shifts the result. The per-row work shares mutable fields: readColumns resolves
 * column indices, readLayerValues loads one row into the layer arrays and scalars, and the compute
 * methods read that state, so the three must run in that order for each table and row. Processing
 * methods log and rethrow failures, while the describe and fill methods log them and return a
 * fallback or stop.
 */
public class StaticCorrection
{

    /**
     * Name of the float column that addOutputColumn creates and the apply methods write;
     * readColumns resolves it into outputIndex.
     */
    public String outputColumn = "";
    /**
     * With AnisotropicFast or AnisotropicSlow, readColumns replaces the first layer's velocity
     * column with strings[19] or strings[16], but only when the table has that column.
     */
    public AnisotropyMode anisotropyMode;
    /**
     * Summary table of names and min/max elevations, built by the constructor with columns
     * strings[12], strings[9] and strings[11].
     */
    public DataTable elevationTable;
    /**
     * Summary table of instrument names and min/max velocities, with columns strings[8],
     * strings[10] and strings[7].
     */
    public DataTable velocityTable;
    /**
     * Selects the branch in applyCorrections that fills the strings[0] column, and the wording
     * describeDatum produces.
     */
    public DatumType datumType;
    public double datumElevation;
    public double datumDepth;
    /**
     * Passed to DataFlags.getFlag to pick the source column copied into the strings[0] column
     * under LayerSurface.
     */
    public int layerIndex;
    /**
     * Under LayerSurface, false only copies the layer column into both model tables; true goes
     * through applyLayerDatum, which also bounds by layerElevation and shifts by layerDepth.
     */
    public boolean floatingDatumEnabled;
    public double layerElevation;
    public double layerDepth;
    public double surfaceElevation;
    public double surfaceDepth;
    /**
     * FixedElevation writes elevationOffset into every row of the time column; any other mode
     * writes each row's top elevation minus depthOffset through computeCorrectionTable.
     */
    public GeometryMode elevationMode;
    public double elevationOffset;
    public double depthOffset;
    /**
     * Values above 3 make applyCorrections pass it as the upper bound in setRange on the time
     * column; describeElevationMode changes its wording at 5.
     */
    public double depthThreshold;
    /**
     * Divisor of the time-minus-datum term that applyAverageResidual adds to each output value.
     */
    public double referenceVelocity;
    public SmoothingMode smoothingMode;
    /**
     * Column whose model value becomes the target level when smoothingMode is TieToAnother.
     */
    public String tieName;
    /**
     * Sum of output values over rows whose strings[13] flag is false, built by
     * applyAverageResidual.
     */
    public double residualSum;
    /**
     * Starts at a tiny positive value instead of zero, so meanResidual = residualSum /
     * residualCount stays finite (0 when no row counted).
     */
    public double residualCount;
    public double meanResidual;
    /**
     * Per-layer elevation column indices; sized 20, so more than 20 instruments would raise
     * ArrayIndexOutOfBoundsException in readColumns.
     */
    protected int elevationColumns[];
    protected int velocityColumns[];
    /**
     * -9999 marks the column as absent; readLayerValues then uses 0 for lowerDatum.
     */
    protected int layerDepthColumn;
    /**
     * -9999 marks the column as absent; readLayerValues then uses 0 for weatheringThickness.
     */
    protected int datumColumn;
    protected int outputIndex;
    protected int velocityIndex;
    protected int timeColumn;
    /**
     * Row values loaded by readLayerValues; index 0 is the top surface and index i the top of
     * layer i, and findLayerIndex expects them to decrease with i.
     */
    protected double elevations[];
    protected double velocities[];
    /**
     * Value of the layerDepthColumn for the current row, clamped at 0; it is subtracted from the
     * top elevation to give datumLevel.
     */
    protected double lowerDatum;
    /**
     * Current row's datum-column value, clamped at 0; at 1 or more it adds a leg at layerVelocity
     * in computeDepthCorrection.
     */
    protected double weatheringThickness;
    /**
     * Taken from AppContext's velocity scale at the start of applyCorrections and used only for
     * the weathering leg.
     */
    protected double layerVelocity;
    /**
     * Level the layered time sum starts from: elevations[0] - lowerDatum, e.g. 120 - 20 = 100.
     */
    protected double datumLevel;
    /**
     * Current row's value from the strings[0] column; applyVelocityCorrection passes it as the
     * depth argument of computeDepthCorrection.
     */
    protected double surfaceTime;
    /**
     * Current row's value from the time column; computeCorrectionTable overwrites it with the
     * value it writes back.
     */
    protected double correctedTime;
    protected int elevationCount;
    protected int layerCount;

    AppConfig model;
    /**
     * Filled once by the static initializer and indexed by position for every column name, format
     * pattern and fallback text used below.
     */
    private static final String strings[];

    /**
     * Builds the 26 entries of strings by XOR-ing each character of each literal with a key that
     * repeats every five characters.
     */
    static 
    {
        String as[] = new String[26];
        int j = 0;
        String s1 = "";
        // Starting at -1 makes the first pass take the default branch, which stores slot 0.
        int i = -1;
        outer:
        do
        {
            // Keeps the index chosen at the end of the previous pass, because the character loop
            // below reuses i as its counter.
            int l = i;
            String s = s1;
            char ac[] = s.toCharArray();
            int k = ac.length;
            for(i = 0; i < k; i++) 
            {
                char c = ac[i];
                char c1;
                switch(i % 5)
                {
                case 0: // '\0'
                    c1 = '\031';
                    break;

                case 1: // '\001'
                    c1 = '\f';
                    break;

                case 2: // '\002'
                    c1 = ':';
                    break;

                case 3: // '\003'
                    c1 = 'g';
                    break;

                default:
                    c1 = '*';
                    break;
                }
                ac[i] = (char)(c ^ c1);
            }

            s1 = new String(ac);
            // Interning makes equal results share one instance.
            s1 = s1.intern();
            // Each branch stores the current text at as[l + 1], then sets j and i to pick the next
            // slot; the branch for 24 stores slot 25 and publishes the array, which ends the loop.
            switch(l)
            {
            case 0: // '\0'
                as[j] = s1;
                j = 2;
                s1 = "";
                i = 1;
                break;

            case 1: // '\001'
                as[j] = s1;
                j = 3;
                s1 = "";
                i = 2;
                break;

            case 2: // '\002'
                as[j] = s1;
                j = 4;
                s1 = "";
                i = 3;
                break;

            case 3: // '\003'
                as[j] = s1;
                j = 5;
                s1 = "";
                i = 4;
                break;

            case 4: // '\004'
                as[j] = s1;
                j = 6;
                s1 = "";
                i = 5;
                break;

            case 5: // '\005'
                as[j] = s1;
                j = 7;
                s1 = "";
                i = 6;
                break;

            case 6: // '\006'
                as[j] = s1;
                j = 8;
                s1 = "";
                i = 7;
                break;

            case 7: // '\007'
                as[j] = s1;
                j = 9;
                s1 = "";
                i = 8;
                break;

            case 8: // '\b'
                as[j] = s1;
                j = 10;
                s1 = "";
                i = 9;
                break;

            case 9: // '\t'
                as[j] = s1;
                j = 11;
                s1 = "";
                i = 10;
                break;

            case 10: // '\n'
                as[j] = s1;
                j = 12;
                s1 = "";
                i = 11;
                break;

            case 11: // '\013'
                as[j] = s1;
                j = 13;
                s1 = "";
                i = 12;
                break;

            case 12: // '\f'
                as[j] = s1;
                j = 14;
                s1 = "";
                i = 13;
                break;

            case 13: // '\r'
                as[j] = s1;
                j = 15;
                s1 = "";
                i = 14;
                break;

            case 14: // '\016'
                as[j] = s1;
                j = 16;
                s1 = "";
                i = 15;
                break;

            case 15: // '\017'
                as[j] = s1;
                j = 17;
                s1 = "";
                i = 16;
                break;

            case 16: // '\020'
                as[j] = s1;
                j = 18;
                s1 = "";
                i = 17;
                break;

            case 17: // '\021'
                as[j] = s1;
                j = 19;
                s1 = "";
                i = 18;
                break;

            case 18: // '\022'
                as[j] = s1;
                j = 20;
                s1 = "";
                i = 19;
                break;

            case 19: // '\023'
                as[j] = s1;
                j = 21;
                s1 = "";
                i = 20;
                break;

            case 20: // '\024'
                as[j] = s1;
                j = 22;
                s1 = "";
                i = 21;
                break;

            case 21: // '\025'
                as[j] = s1;
                j = 23;
                s1 = "";
                i = 22;
                break;

            case 22: // '\026'
                as[j] = s1;
                j = 24;
                s1 = "";
                i = 23;
                break;

            case 23: // '\027'
                as[j] = s1;
                j = 25;
                s1 = "";
                i = 24;
                break;

            case 24: // '\030'
                as[j] = s1;
                strings = as;
                break outer;

            default:
                as[j] = s1;
                j = 1;
                s1 = "";
                i = 0;
                break;
            }
        } while(true);
    }

    /**
     * Combines datumType's description with the datum parameters it uses; any exception, including
     * a null datumType, is logged and strings[23] is returned instead.
     */
    public String describeDatum()
    {
        try
        {
            String s = datumType.Description;
            if(datumType == DatumType.FixedElevation)
                return s + strings[3] + Double.toString(datumElevation);
            if(datumType == DatumType.FixedDepth)
                return s + strings[3] + Double.toString(datumDepth);
            if(datumType == DatumType.LayerSurface)
            {
                // A floating layer datum also reports layerElevation and layerDepth, formatted as
                // floats.
                if(floatingDatumEnabled)
                    return String.format(strings[21], new Object[] {
                        datumType.Description, Integer.valueOf(layerIndex), Float.valueOf((float)layerElevation), Float.valueOf((float)layerDepth)
                    });
                else
                    return String.format(strings[22], new Object[] {
                        datumType.Description, Integer.valueOf(layerIndex)
                    });
            }
            if(datumType == DatumType.Surface)
                return String.format(strings[20], new Object[] {
                    datumType.Description, Float.valueOf((float)surfaceElevation), Float.valueOf((float)surfaceDepth)
                });
            else
                return s;
        }
        catch(Exception exception)
        {
            ErrorLogger.log(exception);
        }
        return strings[23];
    }

    /**
     * Formats referenceVelocity as a float with pattern strings[25]; on failure it logs and
     * returns strings[24].
     */
    public String describeReferenceVelocity()
    {
        try
        {
            return String.format(strings[25], new Object[] {
                Float.valueOf((float)referenceVelocity)
            });
        }
        catch(Exception exception)
        {
            ErrorLogger.log(exception);
        }
        return strings[24];
    }

    /**
     * Describes elevationMode; FixedDepth adds depthOffset and, from 5 upward, the threshold, e.g.
     * 3 gives the strings[5] suffix and 12 gives strings[4] followed by 12.0; on failure it logs
     * and returns strings[6].
     */
    public String describeElevationMode()
    {
        try
        {
            String s = elevationMode.Description;
            if(elevationMode == GeometryMode.FixedElevation)
                return s + strings[3] + Double.toString(elevationOffset);
            if(elevationMode == GeometryMode.FixedDepth)
                if(depthThreshold < 5D)
                    return s + strings[3] + Double.toString(depthOffset) + strings[5];
                else
                    return s + strings[3] + Double.toString(depthOffset) + strings[4] + Double.toString(depthThreshold);
            else
                return s;
        }
        catch(Exception exception)
        {
            ErrorLogger.log(exception);
        }
        return strings[6];
    }

    /**
     * Sets defaults, adds the summary-table columns and fills both tables from the model; an
     * exception there is logged and the object is still built, with possibly partial tables.
     */
    public StaticCorrection(AppConfig model)
    {
        anisotropyMode = AnisotropyMode.Normal;
        elevationTable = new MemoryTable();
        velocityTable = new MemoryTable();
        datumType = DatumType.FixedElevation;
        datumElevation = 0.0D;
        datumDepth = 0.0D;
        layerIndex = 0;
        floatingDatumEnabled = false;
        layerElevation = 2000D;
        layerDepth = 0.0D;
        surfaceElevation = 2000D;
        surfaceDepth = 1000D;
        elevationMode = GeometryMode.FixedElevation;
        elevationOffset = 0.0D;
        depthOffset = 0.0D;
        depthThreshold = 0.0D;
        referenceVelocity = 1000D;
        smoothingMode = SmoothingMode.None;
        tieName = "";
        residualSum = 0.0D;
        // A tiny nonzero count lets meanResidual be computed before any run without dividing by
        // zero.
        residualCount = 1E-20D;
        meanResidual = 0.0D;
        // Fixed capacity of 20 layers for all four per-layer arrays.
        elevationColumns = new int[20];
        velocityColumns = new int[20];
        elevations = new double[20];
        velocities = new double[20];
        try
        {
            this.model = model;
            // fillElevationTable and fillVelocityTable look these columns up by the same strings
            // entries, so names here and there must stay in step.
            elevationTable.addColumn(strings[12], DataType.Text);
            elevationTable.addColumn(strings[9], DataType.Double);
            elevationTable.addColumn(strings[11], DataType.Double);
            velocityTable.addColumn(strings[8], DataType.Text);
            velocityTable.addColumn(strings[10], DataType.Double);
            velocityTable.addColumn(strings[7], DataType.Double);
            fillElevationTable();
            fillVelocityTable();
        }
        catch(Exception exception)
        {
            ErrorLogger.log(exception);
        }
    }

    public AppConfig getModel()
    {
        return model;
    }

    public void reset()
    {
        elevationTable.clear();
        velocityTable.clear();
    }

    /**
     * Appends fresh rows from the model without clearing; reset clears both tables.
     */
    public void reload()
    {
        fillElevationTable();
        fillVelocityTable();
    }

    /**
     * Adds one row per instrument with its name and the min and max of its velocity axis; rows
     * whose axis is not valid keep only the name.
     */
    public void fillVelocityTable()
    {
        int j = AppConfig.loopGuard;
        try
        {
            int k = model.getInstrumentCount();
            int l = velocityTable.getColumnIndex(strings[8]);
            int i1 = velocityTable.getColumnIndex(strings[10]);
            int j1 = velocityTable.getColumnIndex(strings[7]);
            velocityTable.setBulkMode(true);
            for(int i = 0; i < k; i++)
            {
                int k1 = velocityTable.addRow();
                Instrument instrument = model.getInstrument(i);
                String s1 = instrument.getName();
                velocityTable.setText(k1, l, s1);
                Axis2 axis1 = instrument.getTitle(SeriesTitle.Velocity).collectRow();
                try
                {
                    if(axis1.isValid())
                    {
                        velocityTable.setDouble(k1, i1, axis1.getMin());
                        velocityTable.setDouble(k1, j1, axis1.getMax());
                    }
                }
                catch(Exception exception1)
                {
                    throw exception1;
                }
                if(j != 0)
                    return;
            }

        }
        catch(Exception exception)
        {
            ErrorLogger.log(exception);
        }
    }

    /**
     * Adds a first row for the surface, labelled strings[15] and read from the model's surface
     * axis, then one row per instrument except the last, e.g. with 3 instruments: surface,
     * instrument 0, instrument 1.
     */
    public void fillElevationTable()
    {
        int j = AppConfig.loopGuard;
        try
        {
            int k = model.getInstrumentCount();
            int l = elevationTable.getColumnIndex(strings[12]);
            int i1 = elevationTable.getColumnIndex(strings[9]);
            int j1 = elevationTable.getColumnIndex(strings[11]);
            elevationTable.setBulkMode(true);
            for(int i = -1; i < k - 1; i++)
            {
                int k1 = elevationTable.addRow();
                Axis2 axis1 = null;
                if(i == -1)
                {
                    elevationTable.setText(k1, l, strings[15]);
                    axis1 = model.getSurfaceAxis();
                } else
                {
                    Instrument instrument = model.getInstrument(i);
                    String s1 = instrument.getName();
                    elevationTable.setText(k1, l, s1);
                    axis1 = instrument.getTitle(SeriesTitle.Elevation).collectRow();
                }
                // Unlike the velocity table, no validity check is made on the axis here.
                elevationTable.setDouble(k1, i1, axis1.getMin());
                elevationTable.setDouble(k1, j1, axis1.getMax());
                if(j != 0)
                    return;
            }

        }
        catch(Exception exception)
        {
            ErrorLogger.log(exception);
        }
    }

    /**
     * Resolves every column index that readLayerValues and the apply methods need for this table;
     * it must run before them whenever the table changes, since the indices are stored in fields.
     */
    protected void readColumns(DataTable table)
        throws Exception
    {
        int j = AppConfig.loopGuard;
        try
        {
            int l = model.getInstrumentCount();
            try
            {
                outputIndex = table.getColumnIndex(outputColumn);
                velocityIndex = table.getColumnIndex(strings[0]);
                timeColumn = table.getColumnIndex(strings[2]);
                datumColumn = -9999;
                if(table.hasColumn(strings[17]))
                    datumColumn = table.getColumnIndex(strings[17]);
            }
            catch(Exception exception1)
            {
                throw exception1;
            }
            try
            {
                datumColumn = -9999;
                if(table.hasColumn(strings[17]))
                    datumColumn = table.getColumnIndex(strings[17]);
            }
            catch(Exception exception2)
            {
                throw exception2;
            }
            try
            {
                layerDepthColumn = -9999;
                if(table.hasColumn(strings[18]))
                    layerDepthColumn = table.getColumnIndex(strings[18]);
            }
            catch(Exception exception3)
            {
                throw exception3;
            }
            // Layer i takes its top elevation from strings[1] for i = 0 and from instrument i-1's
            // elevation column otherwise, and its velocity from instrument i, e.g. 3 instruments
            // give tops strings[1], elev(0), elev(1) and velocities vel(0), vel(1), vel(2).
            for(int i = 0; i < l; i++)
            {
                String s1;
                if(i == 0)
                {
                    s1 = strings[1];
                    if(j != 0)
                        s1 = model.getColumnName(i - 1, SeriesTitle.Elevation);
                } else
                {
                    s1 = model.getColumnName(i - 1, SeriesTitle.Elevation);
                }
                String s = model.getColumnName(i, SeriesTitle.Velocity);
                elevationColumns[i] = table.getColumnIndex(s1);
                velocityColumns[i] = table.getColumnIndex(s);
                if(j != 0)
                    break;
            }

            // Only the first layer's velocity is replaced, and only when the chosen column exists.
            try
            {
                if(anisotropyMode == AnisotropyMode.AnisotropicFast)
                    if(table.hasColumn(strings[19]))
                        velocityColumns[0] = table.getColumnIndex(strings[19]);
            }
            catch(Exception exception4)
            {
                throw exception4;
            }
            try
            {
                if(anisotropyMode == AnisotropyMode.AnisotropicSlow)
                    if(table.hasColumn(strings[16]))
                        velocityColumns[0] = table.getColumnIndex(strings[16]);
            }
            catch(Exception exception5)
            {
                throw exception5;
            }
        }
        catch(Exception exception)
        {
            ErrorLogger.log(exception);
            throw exception;
        }
    }

    /**
     * Loads one row into the per-layer arrays and scalars used by the compute methods; readColumns
     * must have run first on the same table.
     */
    protected void readLayerValues(DataTable table, int row)
        throws Exception
    {
        int k = AppConfig.loopGuard;
        try
        {
            int j = model.getInstrumentCount();
            for(int i = 0; i < j; i++)
            {
                elevations[i] = table.getDouble(row, elevationColumns[i]);
                velocities[i] = table.getDouble(row, velocityColumns[i]);
                if(k != 0)
                    break;
            }

            try
            {
                surfaceTime = table.getDouble(row, velocityIndex);
                correctedTime = table.getDouble(row, timeColumn);
                weatheringThickness = 0.0D;
                if(datumColumn >= 0)
                    weatheringThickness = table.getDouble(row, datumColumn);
            }
            catch(Exception exception1)
            {
                throw exception1;
            }
            try
            {
                // Negative thickness or depth values are treated as 0.
                weatheringThickness = Math.max(weatheringThickness, 0.0D);
                lowerDatum = 0.0D;
                if(layerDepthColumn >= 0)
                    lowerDatum = table.getDouble(row, layerDepthColumn);
            }
            catch(Exception exception2)
            {
                throw exception2;
            }
            try
            {
                lowerDatum = Math.max(lowerDatum, 0.0D);
                weatheringThickness = 0.0D;
                if(datumColumn >= 0)
                    weatheringThickness = table.getDouble(row, datumColumn);
            }
            catch(Exception exception3)
            {
                throw exception3;
            }
            weatheringThickness = Math.max(weatheringThickness, 0.0D);
            // e.g. top elevation 120 and lowerDatum 20 give datumLevel 100.
            datumLevel = elevations[0] - lowerDatum;
        }
        catch(Exception exception)
        {
            ErrorLogger.log(exception);
            throw exception;
        }
    }

    /**
     * Returns the layer whose interval contains z, given tops that decrease with index; needs at
     * least two layers, since it reads elevations[1].
     */
    protected int findLayerIndex(double z)
        throws Exception
    {
        int l = AppConfig.loopGuard;
        try
        {
            int i = model.getInstrumentCount();
            int k = i - 1;
            if(z >= elevations[1])
                return 0;
            if(z <= elevations[k])
                return k;
            // e.g. tops [100, 80, 50, 20] and z = 60: 60 < 80, then 60 >= 50 at j = 2, so layer 1,
            // which spans 80 down to 50.
            for(int j = 1; j < i; j++)
            {
                if(z >= elevations[j])
                    return j - 1;
                if(l != 0)
                    break;
            }

            return k;
        }
        catch(Exception exception)
        {
            ErrorLogger.log(exception);
            throw exception;
        }
    }

    /**
     * Sums 1000 × thickness / velocity from datumLevel down to depth through the layers and
     * returns the negated total; a datum already inside the deepest layer returns a single signed
     * term.
     */
    protected float computeDepthCorrection(double depth)
        throws Exception
    {
        int l = AppConfig.loopGuard;
        try
        {
            int k = model.getInstrumentCount() - 1;
            // e.g. tops [100, 80, 50], deepest velocity 3000, datumLevel 40 and depth 30 give 1000
            // × (30 - 40) / 3000 = -3.33.
            if(datumLevel <= elevations[k])
                return (float)(1000D * (depth - datumLevel) / velocities[k]);
            double d = datumLevel;
            float f = 0.0F;
            // A weathering leg from datumLevel down to the top minus the thickness is timed at
            // layerVelocity, and the walk continues below it.
            if(weatheringThickness >= 1.0D)
            {
                double d1 = elevations[0] - weatheringThickness;
                if(d > d1)
                {
                    f = (float)(1000D * (d - d1) / layerVelocity);
                    d = d1;
                }
            }
            double d2 = 0.0D;
            // Only boundaries below the current level add a leg, each at the velocity of the layer
            // above that boundary; e.g. tops [100, 80, 50], velocities [1000, 2000, 3000],
            // datumLevel 90: 10 + 15 gives 25 and leaves d at 50.
            for(int j = 1; j <= k; j++)
            {
                if(d > elevations[j])
                {
                    d2 += 1000D * (d - elevations[j]) / velocities[j - 1];
                    d = elevations[j];
                }
                if(l != 0)
                    break;
            }

            // Continuing that example with depth 40: 1000 × 10 / 3000 = 3.33 is added, giving
            // -28.33.
            return -(float)(f + d2 + 1000D * (elevations[k] - depth) / velocities[k]);
        }
        catch(Exception exception)
        {
            ErrorLogger.log(exception);
            throw exception;
        }
    }

    protected float computeCorrection(double depth)
        throws Exception
    {
        int l = AppConfig.loopGuard;
        float f2;
        float f3;
        float f5;
        try
        {
            double d = datumLevel;
            float f1 = 0.0F;
            if(weatheringThickness >= 1.0D)
            {
                double d1 = elevations[0] - weatheringThickness;
                if(d > d1)
                {
                    f1 = (float)(1000D * (d - d1) / layerVelocity);
                    if(l != 0)
                        f1 = (float)(1000D * (d - d1) / velocities[0]);
                } else
                {
                    f1 = (float)(1000D * (d - d1) / velocities[0]);
                }
                datumLevel = d1;
                d = d1;
            }
            int j = findLayerIndex(d);
            int k = findLayerIndex(depth);
            if(j == k)
                return (float)(1000D * (depth - d) / velocities[k]);
            float f4;
            if(j <= k)
            {
                float f = (float)(1000D * (elevations[k] - depth) / velocities[k]);
                f4 = (float)(1000D * (d - elevations[j + 1]) / velocities[j]);
                float f6 = 0.0F;
                for(int i = j + 1; i < k; i++)
                {
                    f6 += (float)(1000D * (elevations[i] - elevations[i + 1]) / velocities[i]);
                    if(l != 0)
                        break;
                }

                return -(f6 + f4 + f + f1);
            } else
            {
                f2 = (float)(1000D * (elevations[j] - d) / velocities[j]);
                f3 = (float)(1000D * (depth - elevations[k + 1]) / velocities[k]);
            }
            f4 = 0.0F;
            for(int i1 = k + 1; i1 < j; i1++)
            {
                f4 += (float)(1000D * (elevations[i1] - elevations[i1 + 1]) / velocities[i1]);
                if(l != 0)
                    break;
            }

            f5 = f4 + f2 + f3;
        }
        catch(Exception exception)
        {
            ErrorLogger.log(exception);
            throw exception;
        }
        return f5;
    }

    /**
     * Runs the full pipeline on the model's primary and secondary tables; the step order matters
     * because later steps read columns that earlier ones write and save.
     */
    public void applyCorrections()
        throws Exception
    {
        int i1 = AppConfig.loopGuard;
        try
        {
            AppContext app = AppContext.getInstance();
            block0: {
                block1: {
                    try
                    {
                        // The weathering velocity must be set before the per-row passes that use
                        // it.
                        layerVelocity = app.getVelocityScale();
                        // Both model values are set to -999999 before the datum branch writes the
                        // strings[0] column.
                        model.setValue(strings[2], -999999D);
                        model.setValue(strings[0], -999999D);
                        // Each table gets the output column with every row zeroed.
                        addOutputColumn(model.getPrimaryTable());
                        addOutputColumn(model.getSecondaryTable());
                        // FixedDepth fills the datum column from the first flag column minus
                        // datumDepth; Surface and LayerSurface are handled below, and the
                        // remaining types set the model value of strings[0] to datumElevation.
                        if(datumType != DatumType.FixedDepth)
                            break block1;
                        applyWeatheringOffset(model.getPrimaryTable());
                        applyWeatheringOffset(model.getSecondaryTable());
                        if(i1 == 0)
                            break block0;
                    }
                    catch(Exception exception4)
                    {
                        throw exception4;
                    }
                    AppContext.retryCount++;
                }
                try
                {
                    if(datumType == DatumType.Surface)
                    {
                        applySurfaceDatum();
                        if(i1 == 0)
                            break block0;
                    }
                }
                catch(Exception exception5)
                {
                    throw exception5;
                }
                try
                {
                    if(datumType == DatumType.LayerSurface)
                    {
                        if(!floatingDatumEnabled)
                        {
                            applyDepthCorrectionTable(model.getPrimaryTable());
                            applyDepthCorrectionTable(model.getSecondaryTable());
                            if(i1 == 0)
                                break block0;
                        }
                        applyLayerDatum();
                        if(i1 == 0)
                            break block0;
                    }
                }
                catch(Exception exception6)
                {
                    throw exception6;
                }
                try
                {
                    model.setValue(strings[0], datumElevation);
                }
                catch(Exception exception7)
                {
                    throw exception7;
                }
            }
            block2: {
                try
                {
                    // The datum column is saved before applyVelocityCorrection reads it back as
                    // surfaceTime.
                    model.getColumnRegistry().saveColumn(model.getSecondaryTable(), strings[0]);
                    model.getColumnRegistry().saveColumn(model.getPrimaryTable(), strings[0]);
                    applyVelocityCorrection(model.getSecondaryTable());
                    applyVelocityCorrection(model.getPrimaryTable());
                    residualSum = 0.0D;
                    // Residuals restart for each run; the tiny count keeps the later division
                    // finite.
                    residualCount = 1E-40D;
                    // FixedElevation writes a constant time value; otherwise
                    // computeCorrectionTable writes per-row values, and a threshold above 3 then
                    // bounds the time column.
                    if(elevationMode == GeometryMode.FixedElevation)
                    {
                        applyFixedElevation(model.getPrimaryTable());
                        applyFixedElevation(model.getSecondaryTable());
                        if(i1 == 0)
                            break block2;
                    }
                    try
                    {
                        computeCorrectionTable(model.getPrimaryTable());
                        computeCorrectionTable(model.getSecondaryTable());
                        if(depthThreshold > 3D)
                            model.setRange(strings[2], -99999999D, depthThreshold, RunMode.NotUsed);
                    }
                    catch(Exception exception3)
                    {
                        throw exception3;
                    }
                }
                catch(Exception exception2)
                {
                    throw exception2;
                }
            }
            try
            {
                // The time column is saved only after it is final, before applyAverageResidual
                // reads it.
                model.getColumnRegistry().saveColumn(model.getSecondaryTable(), strings[2]);
                model.getColumnRegistry().saveColumn(model.getPrimaryTable(), strings[2]);
            }
            catch(Exception exception1)
            {
                throw exception1;
            }
            // Adds the time-minus-datum term to every row and sums unflagged rows into
            // residualSum.
            applyAverageResidual(model.getPrimaryTable());
            applyAverageResidual(model.getSecondaryTable());
            // e.g. unflagged outputs 4 and 6 give residualSum 10, a count of about 2 and
            // meanResidual 5.
            meanResidual = residualSum / residualCount;
            if(smoothingMode == SmoothingMode.ZeroMean)
            {
                applyZeroMean(model.getPrimaryTable());
                applyZeroMean(model.getSecondaryTable());
            }
            try
            {
                // Shifts both tables so their mean moves to the tie column's model value, e.g. tie
                // value 12 and mean 5 add 7 to every output; skipped when the secondary table
                // lacks that column.
                if(smoothingMode == SmoothingMode.TieToAnother)
                    if(model.getSecondaryTable().hasColumn(tieName))
                    {
                        double ds = model.getValue(tieName, -1E20D, 1E20D);
                        ds -= meanResidual;
                        shiftColumn(model.getSecondaryTable(), (float)ds);
                        shiftColumn(model.getPrimaryTable(), (float)ds);
                    }
            }
            catch(Exception exception)
            {
                throw exception;
            }
            // The output column is saved last, after every shift has been applied.
            model.getColumnRegistry().saveColumn(model.getPrimaryTable(), outputColumn);
            model.getColumnRegistry().saveColumn(model.getSecondaryTable(), outputColumn);
        }
        catch(Exception exception)
        {
            ErrorLogger.log(exception);
            throw exception;
        }
    }

    /**
     * readColumns is needed here only to resolve timeColumn before the constant is written.
     */
    public void applyFixedElevation(DataTable table)
        throws Exception
    {
        int j = AppConfig.loopGuard;
        try
        {
            readColumns(table);
            for(int i = 0; i < table.getRowCount(); i++)
            {
                table.setDouble(i, timeColumn, elevationOffset);
                if(j != 0)
                    return;
            }

        }
        catch(Exception exception)
        {
            ErrorLogger.log(exception);
            throw exception;
        }
    }

    /**
     * Writes each row's top-surface elevation minus depthOffset into the time column, e.g. 120 -
     * 20 = 100, and keeps the written value in correctedTime.
     */
    public void computeCorrectionTable(DataTable table)
        throws Exception
    {
        int j = AppConfig.loopGuard;
        try
        {
            readColumns(table);
            for(int i = 0; i < table.getRowCount(); i++)
            {
                readLayerValues(table, i);
                correctedTime = table.getDouble(i, elevationColumns[0]) - depthOffset;
                table.setDouble(i, timeColumn, correctedTime);
                if(j != 0)
                    return;
            }

        }
        catch(Exception exception)
        {
            ErrorLogger.log(exception);
            throw exception;
        }
    }

    /**
     * Adds 1000 × (time value - datum value) / referenceVelocity to each output value, e.g. (100 -
     * 80) × 1000 / 1000 adds 20.
     */
    public void applyAverageResidual(DataTable table)
        throws Exception
    {
        int k = AppConfig.loopGuard;
        float f1 = 0.0F;
        float f2 = 0.0F;
        int i = 0;
        try
        {
            readColumns(table);
            f2 = -1000000F;
            f1 = 1000000F;
            i = 0;
            int l = table.getColumnIndex(strings[13]);
            int j = 0;
            do
            {
                if(j >= table.getRowCount())
                    break;
                readLayerValues(table, j);
                double d = 1000D * (correctedTime - surfaceTime) / referenceVelocity;
                float f = table.getFloat(j, outputIndex);
                f += (float)d;
                try
                {
                    // Rows whose strings[13] flag is true are still shifted but left out of
                    // residualSum and residualCount.
                    if(!table.getBool(j, l))
                    {
                        residualSum += f;
                        residualCount++;
                    }
                }
                catch(Exception exception2)
                {
                    throw exception2;
                }
                table.setFloat(j, outputIndex, f);
                if(k != 0)
                    break;
                j++;
            } while(true);
            // The printed summary line uses pattern strings[14].
            String s = String.format(strings[14], new Object[] {
                Float.valueOf(f1), Float.valueOf(f2), Integer.valueOf(i)
            });
            System.out.println(s);
        }
        catch(Exception exception)
        {
            ErrorLogger.log(exception);
            throw exception;
        }
    }

    /**
     * Adds the same offset to every row's output value; readColumns supplies outputIndex.
     */
    public void shiftColumn(DataTable table, float f)
        throws Exception
    {
        int j = AppConfig.loopGuard;
        try
        {
            readColumns(table);
            for(int i = 0; i < table.getRowCount(); i++)
            {
                float f1 = table.getFloat(i, outputIndex);
                f1 += f;
                table.setFloat(i, outputIndex, f1);
                if(j != 0)
                    return;
            }

        }
        catch(Exception exception)
        {
            ErrorLogger.log(exception);
            throw exception;
        }
    }

    /**
     * Subtracts meanResidual, cast to float, from every output value, so the unflagged rows end up
     * averaging about zero.
     */
    public void applyZeroMean(DataTable table)
        throws Exception
    {
        int j = AppConfig.loopGuard;
        try
        {
            readColumns(table);
            for(int i = 0; i < table.getRowCount(); i++)
            {
                float f1 = table.getFloat(i, outputIndex);
                f1 -= (float)meanResidual;
                table.setFloat(i, outputIndex, f1);
                if(j != 0)
                    return;
            }

        }
        catch(Exception exception)
        {
            ErrorLogger.log(exception);
            throw exception;
        }
    }

    /**
     * Copies the layer-index flag column into the strings[0] column of AppContext's tables, then
     * bounds the model's strings[0] value by layerElevation (at least 1) and adds -layerDepth.
     */
    public void applyLayerDatum()
        throws Exception
    {
        try
        {
            AppContext app = AppContext.getInstance();
            applyDepthCorrectionTable(app.getPrimaryTable());
            applyDepthCorrectionTable(app.getSecondaryTable());
            double d = Math.max(layerElevation, 1.0D);
            model.setRange(strings[0], -99999999D, d, RunMode.NotUsed);
            double d1 = layerDepth;
            model.addValue(strings[0], -d1);
        }
        catch(Exception exception)
        {
            ErrorLogger.log(exception);
            throw exception;
        }
    }

    /**
     * Same as applyLayerDatum but copies the strings[1] column and uses surfaceElevation and
     * surfaceDepth, e.g. a surfaceElevation of 0 gives an upper bound of 1.
     */
    public void applySurfaceDatum()
        throws Exception
    {
        try
        {
            AppContext app = AppContext.getInstance();
            applyWeatheringOffsetTable(app.getPrimaryTable());
            applyWeatheringOffsetTable(app.getSecondaryTable());
            double d = Math.max(surfaceElevation, 1.0D);
            model.setRange(strings[0], -99999999D, d, RunMode.NotUsed);
            double d1 = surfaceDepth;
            model.addValue(strings[0], -d1);
        }
        catch(Exception exception)
        {
            ErrorLogger.log(exception);
            throw exception;
        }
    }

    /**
     * Copies the strings[1] column into the strings[0] column row by row; it looks up both indices
     * itself, so readColumns is not needed.
     */
    public void applyWeatheringOffsetTable(DataTable table)
        throws Exception
    {
        int j = AppConfig.loopGuard;
        try
        {
            int k = table.getColumnIndex(strings[0]);
            int k1 = table.getColumnIndex(strings[1]);
            for(int i = 0; i < table.getRowCount(); i++)
            {
                double d = table.getDouble(i, k1);
                table.setDouble(i, k, d);
                if(j != 0)
                    return;
            }

        }
        catch(Exception exception)
        {
            ErrorLogger.log(exception);
            throw exception;
        }
    }

    /**
     * Copies the column named by DataFlags.getFlag(layerIndex) into the strings[0] column row by
     * row.
     */
    public void applyDepthCorrectionTable(DataTable table)
        throws Exception
    {
        int j = AppConfig.loopGuard;
        try
        {
            int k = table.getColumnIndex(strings[0]);
            int k1 = table.getColumnIndex(DataFlags.getFlag(layerIndex));
            for(int i = 0; i < table.getRowCount(); i++)
            {
                double d = table.getDouble(i, k1);
                table.setDouble(i, k, d);
                if(j != 0)
                    return;
            }

        }
        catch(Exception exception)
        {
            ErrorLogger.log(exception);
            throw exception;
        }
    }

    /**
     * Replaces each row's zeroed output with computeDepthCorrection applied to that row's
     * strings[0] value.
     */
    public void applyVelocityCorrection(DataTable table)
        throws Exception
    {
        int j = AppConfig.loopGuard;
        try
        {
            readColumns(table);
            for(int i = 0; i < table.getRowCount(); i++)
            {
                readLayerValues(table, i);
                float f = computeDepthCorrection(surfaceTime);
                table.setFloat(i, outputIndex, f);
                if(j != 0)
                    return;
            }

        }
        catch(Exception exception)
        {
            ErrorLogger.log(exception);
            throw exception;
        }
    }

    /**
     * Writes the first flag column minus datumDepth into the strings[0] column, e.g. 150 - 30 =
     * 120.
     */
    public void applyWeatheringOffset(DataTable table)
        throws Exception
    {
        int j = AppConfig.loopGuard;
        try
        {
            readColumns(table);
            int k = table.getColumnIndex(strings[0]);
            int k1 = table.getColumnIndex(DataFlags.getFlag(0));
            for(int i = 0; i < table.getRowCount(); i++)
            {
                double d = table.getDouble(i, k1);
                d -= datumDepth;
                table.setDouble(i, k, d);
                if(j != 0)
                    return;
            }

        }
        catch(Exception exception)
        {
            ErrorLogger.log(exception);
            throw exception;
        }
    }

    /**
     * Adds the output column as Float and zeroes every existing row, using the index that
     * addColumn returns.
     */
    protected void addOutputColumn(DataTable table)
        throws Exception
    {
        int j = AppConfig.loopGuard;
        try
        {
            int k = table.addColumn(outputColumn, DataType.Float);
            for(int i = 0; i < table.getRowCount(); i++)
            {
                table.setFloat(i, k, 0.0F);
                if(j != 0)
                    return;
            }

        }
        catch(Exception exception)
        {
            ErrorLogger.log(exception);
            throw exception;
        }
    }
}
