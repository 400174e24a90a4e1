/*
 * Keeps stage-numbered columns consistent across the application's primary and secondary data
 * tables, its data source, and channel-based data sets, using a stage catalog loaded at
 * construction. Table methods clamp per-stage offset and correction values so each stage sits
 * above the one before it, fill a stage's columns from catalog computations, remove stage columns,
 * and zero the per-stage sum columns. Data-set methods run two stage processors, then derive
 * per-row ratios, per-stage average deltas and correction adjustments. Those adjustments are
 * carried to rows without a stage, either by copying from the first or last row with a stage or by
 * linear interpolation between neighbours. Shared state is the catalog, the weakly held
 * application context and a decoded table of column and group names; the constructor loads the
 * catalog before the column clean-up runs, because that clean-up reads the stage count.
 */
import java.lang.ref.WeakReference;

/**
 * Keeps the per-stage columns of the data tables and data sets in line with a stage catalog.
 */
public class RatioAdjuster {

    /**
     * Column and group names used throughout, filled once by the static initializer; methods refer
     * to entries only by index.
     */
    private static final String[] strings;
    protected String name;

    /**
     * Stage catalog; it supplies the stage count, per-stage existence checks and the correction
     * and offset values computed for table rows.
     */
    protected Catalog parameters;
    protected String baseFileName;
    /**
     * Step size; the constructor sets it to 100, or 300 when the application context reports that
     * it uses the large step.
     */
    protected double step = 300.0;
    /**
     * Indexed by stage number starting at 1, so index 0 is never written by updateAverages and
     * stage numbers up to 19 fit.
     */
    protected double[] sums = new double[20];// these need to be at least the number of stages
    /**
     * Per-stage row counts matching sums; updateAverages seeds each with 1e-50 before counting.
     */
    protected double[] counts = new double[20];

    /**
     * Held weakly so this object does not keep the application context reachable; code here
     * dereferences get() directly.
     */
    protected WeakReference<AppContext> applicationRef;
    protected String settingsName;
    /**
     * Listener built from the settings name and registered with any catalog passed to
     * setParameters.
     */
    protected NotifyBuilder series;
    /**
     * Reset to false at the start of applyAdjustments and set true only by the stage 0 clamp in
     * enforceConstraints.
     */
    public boolean changed = false;

    public RatioAdjuster(String baseName, AppContext app) throws Exception {

        try {
            // Must be set first: the large-step check and the clean-up calls below both reach the
            // context through this reference.
            applicationRef = new WeakReference<AppContext>(app);

            // Fails construction before any catalog loading when the base file is not present.
            if (!FileUtil.exists(baseName))
                throw new Exception(strings[14]);

            try {
                name = baseName;
                step = 100;
                if (applicationRef.get().usesLargeStep()) {
                    step = 300.0;
                }
            } catch (Exception e) {
                throw e;
            }

            parameters = new Catalog();
            // The catalog file name is the base name plus a fixed suffix from the string table;
            // registerName later reuses this value.
            baseFileName = this.name + strings[15];
            parameters.load(baseFileName);
            // Runs only after the catalog is loaded, since both clean-up calls read its stage
            // count to decide which columns to clear or zero.
            clearTrailingColumns();
            zeroValues();

            // The listener is created last, so a failure earlier in construction leaves series
            // unset.
            this.settingsName = this.name + strings[13];
            this.series = new NotifyBuilder(this.settingsName);
        } catch (Exception e) {
            // Every failure in construction is logged once here and rethrown to the caller.
            ErrorLogger.log(e);
            throw e;
        }
    }

    public NotifyBuilder getSeries() {
        return series;
    }

    /**
     * Runs enforceConstraints on both tables and reports whether either changed; both are always
     * processed because each result is stored before being combined.
     */
    public boolean applyAdjustments() {

        try {

            boolean adjusted1 = false, adjusted2 = false;

            // Cleared here so the field reflects only this pass; enforceConstraints may set it
            // again.
            changed = false;

            // Tables come from the AppContext singleton, not from the weakly held context
            // reference.
            DataTable table2 = AppContext.getInstance().getPrimaryTable();
            DataTable table3 = AppContext.getInstance().getSecondaryTable();

            adjusted1 = enforceConstraints(table2);
            adjusted2 = enforceConstraints(table3);

            return adjusted1 || adjusted2;

        } catch (Exception e) {
            // Any exception is logged and reported as no change.
            ErrorLogger.log(e);
        }

        return false;
    }

    /**
     * Clamps the offset columns of one table in place and returns true when any cell was
     * rewritten; a missing column pair is skipped rather than treated as an error.
     */
    public boolean enforceConstraints(DataTable table) {

        try {
            boolean changed1 = false;

            // Stage numbers run from 1 to this count; the offset column for stage 0 is also read
            // below.
            int numberStages = parameters.getStageCount();

            if (numberStages < 1)
                return changed1;// nothing to do.

            double interval = 1.0;

            if (numberStages >= 1) {
                String stageColumn1 = DataFlags.offsetColumn(0);
                String stageColumn2 = DataFlags.offsetColumn(1);
                try {
                    // Example: stage 1 holds 100 and stage 0 holds 90; 90 exceeds 80, so stage 0
                    // becomes 80.
                    if (table.hasColumn(stageColumn2) && table.hasColumn(stageColumn1)) {
                        // limit the stage 0 column to 80 percent of the stage 1 column
                        int stageIndex1 = table.getColumnIndex(stageColumn1);
                        int stageIndex2 = table.getColumnIndex(stageColumn2);
                        double p1 = 0.0, p2 = 0.0;
                        for (int row = 0; row < table.getRowCount(); row++) {
                            p1 = table.getDouble(row, stageIndex1);
                            p2 = table.getDouble(row, stageIndex2);
                            if (p1 > 0.8 * p2) {
                                this.changed = true;
                                changed1 = true;
                                table.setDouble(row, stageIndex1, 0.8 * p2);
                            }
                        }
                    }
                } catch (Exception e) {
                    throw e;
                }
            }

            // Stages go in ascending order so a raised value cascades: with interval 1.0, stages
            // 1, 2 and 3 holding 5.0, 5.5 and 5.0 become 5.0, 6.0 and 7.0, because stage 3 is
            // compared with stage 2's new value.
            for (int currentStage = 2; currentStage <= numberStages; currentStage++) {
                String stageColumnPrev = DataFlags.offsetColumn(currentStage - 1);
                String stageColumnCur = DataFlags.offsetColumn(currentStage);
                try {
                    if (table.hasColumn(stageColumnCur) && table.hasColumn(stageColumnPrev)) {
                        // keep each stage at least one interval above the previous stage
                        int stageIndex1 = table.getColumnIndex(stageColumnPrev);
                        int stageIndex2 = table.getColumnIndex(stageColumnCur);
                        double p1 = 0.0, p2 = 0.0;
                        for (int row = 0; row < table.getRowCount(); row++) {
                            p1 = table.getDouble(row, stageIndex1);
                            p2 = table.getDouble(row, stageIndex2);
                            // Only raises the later stage; the earlier stage is never lowered
                            // here.
                            if (p2 < p1 + interval) {
                                changed1 = true;
                                table.setDouble(row, stageIndex2, p1 + interval);
                            }
                        }
                    }
                } catch (Exception e) {
                    throw e;
                }
            }

            // Unlike the stage 0 clamp, raising later stages does not set the changed field.
            return changed1;
        } catch (Exception e) {
            // On failure the error is logged and false is returned, even if some cells were
            // already rewritten.
            ErrorLogger.log(e);
        }

        return false;
    }

    /**
     * Same pattern as applyAdjustments but for correction columns, and it leaves the changed field
     * untouched.
     */
    public boolean applyIncrements() {

        try {

            boolean adjusted1 = false, adjusted2 = false;

            DataTable table2 = AppContext.getInstance().getPrimaryTable();
            DataTable table3 = AppContext.getInstance().getSecondaryTable();

            adjusted1 = enforceIncrements(table2);
            adjusted2 = enforceIncrements(table3);

            return adjusted1 || adjusted2;

        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        return false;
    }

    /**
     * Keeps each stage's correction at least 0.1 above the previous stage's, row by row; example:
     * corrections 2.00 and 2.05 become 2.00 and 2.10.
     */
    public boolean enforceIncrements(DataTable table) {

        try {
            boolean changed1 = false;
            double interval = 0.1;

            // With fewer than two stages the loop body never runs and the result is false.
            int numberStages = parameters.getStageCount();

            for (int currentStage = 2; currentStage <= numberStages; currentStage++) {
                String stageColumnPrev = DataFlags.correctionColumn(currentStage - 1);
                String stageColumnCur = DataFlags.correctionColumn(currentStage);
                try {
                    if (table.hasColumn(stageColumnCur) && table.hasColumn(stageColumnPrev)) {
                        // keep each stage at least one interval above the previous stage
                        int stageIndex1 = table.getColumnIndex(stageColumnPrev);
                        int stageIndex2 = table.getColumnIndex(stageColumnCur);
                        double p1 = 0.0, p2 = 0.0;
                        for (int row = 0; row < table.getRowCount(); row++) {
                            p1 = table.getDouble(row, stageIndex1);
                            p2 = table.getDouble(row, stageIndex2);
                            if (p2 < p1 + interval) {
                                changed1 = true;
                                table.setDouble(row, stageIndex2, p1 + interval);
                            }
                        }
                    }
                } catch (Exception e) {
                    throw e;
                }
            }

            return changed1;
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        return false;
    }

    /**
     * Replaces each stage's delta column in the data set with the mean, over rows assigned to that
     * stage, of the positive residual left after subtracting the ratio term and correction from
     * the summed input values.
     */
    public void updateAverages(DataSet2 the_d)
    {

        try {
            // Without the weight column there is nothing to average, so the data set is left
            // untouched.
            if (!the_d.getColumns().hasColumn(strings[5], strings[6]))
                return;

            int weightColumnIndex = the_d.getColumns().indexOf(strings[5], strings[6]);
            // Each processor runs on the data set before its result column index is looked up.
            Stage1Processor.getInstance().process(the_d);
            int stage1ColumnIndex = the_d.getColumns().indexOf(strings[0], strings[9]);
            Stage2Processor.getInstance().process(the_d);
            int stage2ColumnIndex = the_d.getColumns().indexOf(strings[5], strings[7]);

            double delta1;
            int numberStages = getParameters().getStageCount();

            for (int currentStage = 1; currentStage <= numberStages; currentStage++) {
                // Seeding counts with 1e-50 avoids dividing by zero: a stage with no rows averages
                // 0 / 1e-50 = 0, while n rows give a count of about n.
                sums[currentStage] = 0.0;
                counts[currentStage] = 1e-50;
            }

            // The catalog writes each row's stage number into the stage column; reindex follows so
            // the column lookups below see it.
            getParameters().applyTo(the_d, strings[8]);
            the_d.reindex();
            int tIndex = the_d.getColumns().indexOf(strings[5], strings[8]);
            int ratioIndex = the_d.getColumns().indexOf(strings[5], strings[10]);

            for (int i_file = 0; i_file < the_d.size(); i_file++) {
                Channel theChannel = the_d.getChannel(i_file);
                ChartRow data_row = theChannel.getValues();
                int tused = data_row.getInt(tIndex);// which stage was used

                // Rows with no stage (number below 1) are left out of every average.
                if ((tused < 1))
                    continue;

                // The ratio term is 1000 times the row ratio divided by the mean of the stage's
                // two scale values, computed in float precision; example: ratio 2 and scale values
                // 9 and 11 give 1000 * 2 / 10 = 200.
                double denom = 1000.0f
                        * (float) data_row.getDouble(ratioIndex)
                        / (0.5f * ((float) data_row.getDouble(the_d.firstScaleColumns[tused]) + (float) data_row
                                .getDouble(the_d.secondScaleColumns[tused])));

                double correction = data_row.getDouble(the_d.correctionColumns[tused]);
                delta1 =
                        data_row.getDouble(weightColumnIndex) + data_row.getDouble(stage1ColumnIndex)
                                + data_row.getDouble(stage2ColumnIndex) - denom - correction;

                // Negative residuals count as zero but still add to the row count; example:
                // residuals 3 and -1 for stage 2 give 3 / 2 = 1.5.
                sums[tused] += java.lang.Math.max(delta1, 0.0);
                counts[tused]++;
            }

            // set the stage delta values to be equal to the average

            for (int currentStage = 1; currentStage <= numberStages; currentStage++) {
                double avg = sums[currentStage] / counts[currentStage];
                int colIndex = the_d.deltaColumns[currentStage];
                for (int i_file = 0; i_file < the_d.size(); i_file++) {
                    Channel theChannel = the_d.getChannel(i_file);
                    ChartRow data_row = theChannel.getValues();

                    // The old value read here is not used further.
                    delta1 = data_row.getDouble(colIndex);
                    data_row.setDouble(colIndex, avg);
                }
            }

        } catch (Exception e) {
            ErrorLogger.log(e);
        }

    }

    public double getStep() {
        return this.step;
    }

    /**
     * Adds one ratio column per stage to the data set; each row gets 1000 times its ratio value
     * divided by the mean of that stage's two scale values.
     */
    public void addRatioColumns(DataSet2 the_d)
    {

        try {

            float denom;
            // Reindexed first so the ratio column index and the per-stage scale column arrays
            // match the current columns.
            the_d.reindex();
            int ratioColumn = the_d.getColumns().indexOf(strings[5], strings[10]);

            for (int currentStage = 1; currentStage <= getParameters().getStageCount(); currentStage++) {
                // create the column for this stage
                String t_name3 = strings[16] + java.lang.Integer.toString(currentStage);
                // The column name is a fixed prefix from the string table followed by the stage
                // number.
                int colIndex = the_d.getColumns().addColumn(strings[5], t_name3, DataType.Double);

                // fill it with the ratio of each row
                for (int i_file = 0; i_file < the_d.size(); i_file++) {
                    Channel theChannel = the_d.getChannel(i_file);
                    ChartRow data_row = theChannel.getValues();
                    // A stage whose two scale values sum to zero gives a float division by zero,
                    // which yields infinity or NaN rather than an exception.
                    denom = 0.5f * (data_row.getFloat(the_d.firstScaleColumns[currentStage]) + data_row
                            .getFloat(the_d.secondScaleColumns[currentStage]));
                    float ratio = 1000.0f * data_row.getFloat(ratioColumn) / denom;
                    data_row.setFloat(colIndex, ratio);
                }
            }

        } catch (Exception e) {
            // A failure on any stage is logged and stops the remaining stages, leaving earlier
            // columns in place.
            ErrorLogger.log(e);
        }

    }

    /*
     * Subtracts the selected stage contributions from each channel's correction and stores, for every row
     * with a stage, the difference between its value and the expected value (only when below 400).
     * 
     * Rows before the first and after the last such row use that row's values; rows in between without a
     * stage are interpolated linearly from their nearest neighbours with a stage.
     * 
     * With a single stage only the rows themselves are handled.
     */
    public void applyDistribution(DataSet2 dset, boolean distribution, boolean recalcR,
            boolean useStage1, boolean applyOffsets) throws Exception {
        // Delegates with the second stage processor enabled.
        applyDistributionFull(dset, distribution, recalcR, useStage1, applyOffsets, true);
    }

    /**
     * Does the work described above applyDistribution, with applyCof controlling whether the
     * second stage processor's value is added to each correction; a single-stage catalog is handed
     * to applyDistributionSingle.
     */
    public void applyDistributionFull(DataSet2 dset, boolean distribution, boolean recalcR,
            boolean useStage1, boolean applyOffsets, boolean applyCof) throws Exception {

        int channelIndex, lastFitChannel1, firstFitChannel;

        try {

            Channel theChannel;

            int numStages = parameters.getStageCount();
            if (numStages < 1)
                return;// nothing to do.
            if (numStages == 1) {
                applyDistributionSingle(dset, distribution, recalcR, useStage1, applyOffsets,
                        applyCof);
                return;
            }

            // -9999 marks the column as unused; stage1Value stays 0 when useStage1 is false
            // because the index is then negative.
            int ColumnIndex1 = -9999;
            if (useStage1) {
                Stage1Processor.getInstance().process(dset);
                ColumnIndex1 = dset.getColumns().indexOf(strings[0], strings[9]);
            }
            int ColumnIndex2 = -9999;
            if (applyCof) {
                Stage2Processor.getInstance().process(dset);
                ColumnIndex2 = dset.getColumns().indexOf(strings[5], strings[7]);
            }

            // Both processors have already run on the data set by this point, even when the method
            // returns here.
            if (!parameters.hasStage(1))
                return;
            DataUtils.prepare(dset);

            if (!dset.getColumns().hasColumn(strings[5], strings[8]))
                return;

            int tdegColumn, Rcolumn, Tshift;

            tdegColumn = dset.getColumns().indexOf(strings[5], strings[8]);

            Rcolumn = dset.getColumns().indexOf(strings[5], strings[10]);
            Tshift = dset.getColumns().indexOf(strings[5], strings[12]);

            int Wother = dset.getColumns().indexOf(strings[5], strings[6]);

            // Column that receives each row's adjustment; it is reset to 0 for every row before
            // any skip.
            int tR = dset.getColumns().addColumn(strings[5], strings[11], DataType.Float);

            dset.reindex();

            // midRow tracks the first and midRow2 the last row that has a stage; the starting
            // values are chosen so that no such row leaves midRow greater than midRow2.
            int midRow = Integer.MAX_VALUE;
            int midRow2 = 0;
            float R, T;

            for (int i_file = 0; i_file < dset.size(); i_file++) {
                theChannel = dset.getChannel(i_file);
                // The fitted flag is cleared on every row so the interpolation pass below can tell
                // rows with a stage from those without.
                theChannel.fitted = false;
                ChartRow data_row = theChannel.getValues();

                data_row.setFloat(tR, 0.0f);
                channelIndex = data_row.getInt(tdegColumn);
                R = data_row.getFloat(Rcolumn);
                T = data_row.getFloat(Tshift);

                if ((channelIndex < 1))
                    continue;

                theChannel.fitted = true;

                midRow = java.lang.Math.min(i_file, midRow);
                midRow2 = i_file;

                float inputW = data_row.getFloat(Wother);

                float stage1Value = 0.0f;
                if (ColumnIndex1 >= 0) {
                    stage1Value = data_row.getFloat(ColumnIndex1);
                }
                float base = data_row.getFloat(dset.baseColumns[channelIndex]);
                float delta = data_row.getFloat(dset.deltaColumns[channelIndex]);
                float correction = data_row.getFloat(dset.correctionColumns[channelIndex]);
                float phase1 = data_row.getFloat(dset.firstPhaseColumns[channelIndex]);
                // Each offset is amplitude * cos(2 * (T - phase)); example: amplitude 3 with T
                // equal to the phase gives 3, and a difference of pi/4 gives 0.
                float offset1 = data_row.getFloat(dset.firstAmplitudeColumns[channelIndex])
                        * (float) Math.cos(2.0f * (T - phase1));
                float phase2 = data_row.getFloat(dset.secondPhaseColumns[channelIndex]);
                float offset2 = data_row.getFloat(dset.secondAmplitudeColumns[channelIndex])
                        * (float) Math.cos(2.0f * (T - phase2));
                // Expected value for the row, built from the stage's columns; the stage 1 value is
                // subtracted so it is removed from the comparison.
                float exp = base + correction + delta + offset2 + offset1 - stage1Value;

                if (applyCof) {
                    float stage2Value = data_row.getFloat(ColumnIndex2);
                    theChannel.getCorrection().add(stage2Value);
                }

                try {
                    if (useStage1) {
                        // Shifts and the ratio are stored on the channel because rows without a
                        // stage later copy or interpolate them.
                        theChannel.stage1Shift = stage1Value;
                        theChannel.getCorrection().add(stage1Value);
                    }

                } catch (Exception e) {
                    throw e;
                }

                try {
                    if (recalcR) {
                        theChannel.baseValue = base;
                        theChannel.getCorrection().add(-theChannel.baseValue);
                        // The ratio is 1000 * R / base; example: R 2 with base 500 gives 4.
                        theChannel.ratio = 1000.0f * R / theChannel.baseValue;
                    }
                } catch (Exception e) {
                    throw e;
                }

                try {
                    if (distribution) {
                        theChannel.distributionShift = delta + correction;
                        theChannel.getCorrection().add(-theChannel.distributionShift);
                    }
                } catch (Exception e) {
                    throw e;
                }

                try {
                    if (applyOffsets) {
                        theChannel.getCorrection().add(-offset1);
                        theChannel.getCorrection().add(-offset2);
                    }

                } catch (Exception e) {
                    throw e;
                }

                // The adjustment is the difference between the input weight and the expected
                // value; example: 1050 against 1000 stores 50.
                float adjustment = inputW - exp;

                try {
                    // Differences of 400 or more in magnitude keep the 0 written earlier; example:
                    // 1500 against 1000 leaves 0.
                    if (Math.abs(adjustment) < 400.0f)
                        data_row.setFloat(tR, adjustment);
                } catch (Exception e) {
                    throw e;
                }

            }

            // midRow is still Integer.MAX_VALUE when no row has a stage, so the copy and
            // interpolation passes are skipped.
            if (midRow > midRow2)
                return;// no row has a stage.

            lastFitChannel1 = midRow2;
            firstFitChannel = midRow;

            Channel theChannel5, theChannel6, loF, hiF;

            // Rows before the first row with a stage take that row's shifts; only the stage 1,
            // ratio and distribution corrections are carried over, not the offsets or the second
            // processor's value.
            loF = dset.getChannel(midRow);
            for (int i_file = 0; i_file < midRow; i_file++) {
                theChannel5 = dset.getChannel(i_file);
                try {
                    if (useStage1) {
                        theChannel5.getCorrection().add(loF.stage1Shift);
                    }
                } catch (Exception e) {
                    throw e;
                }

                if (recalcR) {
                    // The ratio correction for an edge row uses its own R against the neighbour's
                    // ratio; example: R 2 with neighbour ratio 4 subtracts 500.
                    float R5 = 1000.0f * theChannel5.getValues().getFloat(Rcolumn) / loF.ratio;
                    theChannel5.getCorrection().add(-R5);
                }
                try {
                    if (distribution) {
                        theChannel5.getCorrection().add(-loF.distributionShift);
                    }
                } catch (Exception e) {
                    throw e;
                }
            }

            // Rows after the last row with a stage mirror the leading rows, using the last such
            // row as the source.
            hiF = dset.getChannel(midRow2);
            for (int i_file = midRow2 + 1; i_file < dset.size(); i_file++) {
                theChannel5 = dset.getChannel(i_file);
                try {
                    if (useStage1) {
                        theChannel5.getCorrection().add(hiF.stage1Shift);
                    }
                } catch (Exception e) {
                    throw e;
                }

                if (recalcR) {
                    float R5 = 1000.0f * theChannel5.getValues().getFloat(Rcolumn) / hiF.ratio;
                    theChannel5.getCorrection().add(-R5);
                }
                try {
                    if (distribution) {
                        theChannel5.getCorrection().add(-hiF.distributionShift);
                    }
                } catch (Exception e) {
                    throw e;
                }
            }

            // we already did the rows before the first and after the last row with a stage

            // now fill the rows in between that have no stage by linear interpolation of their nearest
            // neighbours with a stage

            float alpha, beta;

            // Both neighbour searches stop, because the first and last rows in this range's bounds
            // have a stage.
            for (int ii1 = firstFitChannel + 1; ii1 < lastFitChannel1; ii1++) {

                theChannel = dset.getChannel(ii1);
                if (theChannel.fitted)
                    continue;

                int ii2, ii3;

                ii2 = ii1 - 1;
                theChannel5 = dset.getChannel(ii2);
                while (!theChannel5.fitted) {
                    ii2--;
                    theChannel5 = dset.getChannel(ii2);
                }

                ii3 = ii1 + 1;
                theChannel6 = dset.getChannel(ii3);
                while (!theChannel6.fitted) {
                    ii3++;
                    theChannel6 = dset.getChannel(ii3);
                }

                // Weights come from row distances; example: neighbours at rows 2 and 6 and row 3
                // give alpha 0.25 and beta 0.75, so the row takes 0.75 of row 2's value and 0.25
                // of row 6's.
                alpha = (float) (ii1 - ii2) / (ii3 - ii2);
                beta = 1.0f - alpha;

                if (recalcR) {
                    // The ratio itself is interpolated before being applied to this row's own R.
                    float R3 = beta * theChannel5.ratio + alpha * theChannel6.ratio;
                    R3 = 1000.0f * theChannel.getValues().getFloat(Rcolumn) / R3;
                    theChannel.getCorrection().add(-R3);
                }

                if (useStage1) {
                    float sm = beta * theChannel5.stage1Shift + alpha * theChannel6.stage1Shift;
                    theChannel.getCorrection().add(sm);
                }

                if (distribution) {
                    float sm = beta * theChannel5.distributionShift + alpha * theChannel6.distributionShift;
                    theChannel.getCorrection().add(-sm);
                }
            }

        } catch (Exception e) {
            // Errors are logged and rethrown, so corrections already added to earlier channels
            // stay in place.
            ErrorLogger.log(e);
            throw e;
        }

    }

    /**
     * Single-stage version of the main pass: every row is treated as stage 1, so there are no rows
     * without a stage to copy to or interpolate.
     */
    protected void applyDistributionSingle(DataSet2 dset, boolean distribution, boolean recalcR,
            boolean useStage1, boolean applyOffsets, boolean applyCof) throws Exception {

        try {

            Channel theChannel;

            int ColumnIndex1 = -9999;
            if (useStage1) {
                Stage1Processor.getInstance().process(dset);
                ColumnIndex1 = dset.getColumns().indexOf(strings[0], strings[9]);
            }
            int ColumnIndex2 = -9999;
            if (applyCof) {
                Stage2Processor.getInstance().process(dset);
                ColumnIndex2 = dset.getColumns().indexOf(strings[5], strings[7]);
            }

            if (!parameters.hasStage(1))
                return;
            DataUtils.prepare(dset);

            if (!dset.getColumns().hasColumn(strings[5], strings[8]))
                return;

            int tdegColumn, Rcolumn, Tshift;

            tdegColumn = dset.getColumns().indexOf(strings[5], strings[8]);

            Rcolumn = dset.getColumns().indexOf(strings[5], strings[10]);
            Tshift = dset.getColumns().indexOf(strings[5], strings[12]);

            int Wother = dset.getColumns().indexOf(strings[5], strings[6]);

            int tR = dset.getColumns().addColumn(strings[5], strings[11], DataType.Float);

            dset.reindex();

            int midRow = Integer.MAX_VALUE;
            int midRow2 = 0;
            float R, T;
            int channelIndex;
            for (int i_file = 0; i_file < dset.size(); i_file++) {
                theChannel = dset.getChannel(i_file);
                theChannel.fitted = false;
                ChartRow data_row = theChannel.getValues();

                data_row.setFloat(tR, 0.0f);
                // With the stage fixed at 1 the following skip never applies and every row is
                // marked fitted.
                channelIndex = 1;
                R = data_row.getFloat(Rcolumn);
                T = data_row.getFloat(Tshift);

                if ((channelIndex < 1))
                    continue;

                theChannel.fitted = true;
                midRow = java.lang.Math.min(i_file, midRow);
                // These first and last row markers are kept but not used after the loop in this
                // method.
                midRow2 = i_file;
                float inputW = data_row.getFloat(Wother);

                float stage1Value = 0.0f;
                if (ColumnIndex1 >= 0) {
                    stage1Value = data_row.getFloat(ColumnIndex1);
                }
                float base = data_row.getFloat(dset.baseColumns[channelIndex]);
                float delta = data_row.getFloat(dset.deltaColumns[channelIndex]);
                float correction = data_row.getFloat(dset.correctionColumns[channelIndex]);
                float phase1 = data_row.getFloat(dset.firstPhaseColumns[channelIndex]);
                float offset1 = data_row.getFloat(dset.firstAmplitudeColumns[channelIndex])
                        * (float) Math.cos(2.0f * (T - phase1));
                float phase2 = data_row.getFloat(dset.secondPhaseColumns[channelIndex]);
                float offset2 = data_row.getFloat(dset.secondAmplitudeColumns[channelIndex])
                        * (float) Math.cos(2.0f * (T - phase2));
                float exp = base + correction + delta + offset2 + offset1 - stage1Value;

                if (applyCof) {
                    float stage2Value = data_row.getFloat(ColumnIndex2);
                    theChannel.getCorrection().add(stage2Value);
                }

                try {
                    if (useStage1) {
                        theChannel.stage1Shift = stage1Value;
                        theChannel.getCorrection().add(stage1Value);
                    }

                } catch (Exception e) {
                    throw e;
                }

                try {
                    if (recalcR) {
                        theChannel.baseValue = base;
                        theChannel.getCorrection().add(-theChannel.baseValue);
                        theChannel.ratio = 1000.0f * R / theChannel.baseValue;
                    }
                } catch (Exception e) {
                    throw e;
                }

                try {
                    if (distribution) {
                        theChannel.distributionShift = delta + correction;
                        theChannel.getCorrection().add(-theChannel.distributionShift);
                    }
                } catch (Exception e) {
                    throw e;
                }

                try {
                    if (applyOffsets) {
                        theChannel.getCorrection().add(-offset1);
                        theChannel.getCorrection().add(-offset2);
                    }

                } catch (Exception e) {
                    throw e;
                }

                // Same rule as the multi-stage pass: only differences below 400 in magnitude are
                // stored.
                float adjustment = inputW - exp;

                try {
                    if (Math.abs(adjustment) < 400.0f)
                        data_row.setFloat(tR, adjustment);
                } catch (Exception e) {
                    throw e;
                }

            }

        } catch (Exception e) {
            ErrorLogger.log(e);
            throw e;
        }

    }

    public String getName() {
        return name;
    }

    // fill the parameter columns of a stage in the table from the catalog
    public void populateTable(DataTable the_d, int stage) {

        try {
            // A call with zero inputs serves as a check; when the catalog cannot compute this
            // stage, no columns are added.
            if (!parameters.compute(stage, 0.0, 0.0))
                return;

            String stageColumnT = DataFlags.yColumn(stage);
            String stageColumnR = DataFlags.tColumn(stage);
            String stageColumnCP = DataFlags.correctionColumn(stage);
            String stageColumnEP = DataFlags.offsetColumn(stage);

            // The four columns are added before the row loop so their indexes are valid for every
            // row.
            int correctionIndex = the_d.addColumn(stageColumnCP, DataType.Double);
            int offsetIndex = the_d.addColumn(stageColumnEP, DataType.Double);
            int rColumnIndex = the_d.addColumn(stageColumnR, DataType.Double);
            int tColumnIndex = the_d.addColumn(stageColumnT, DataType.Double);

            // Each row's two catalog inputs are read from fixed columns named in the string table.
            int tI = the_d.getColumnIndex(strings[3]);
            int t_r = the_d.getColumnIndex(strings[4]);

            for (int i = 0; i < the_d.getRowCount(); i++) {

                double tc = the_d.getDouble(i, tI);
                double tr = the_d.getDouble(i, t_r);

                // The result is read back from the catalog's correction and offset fields after
                // each call, so the compute call must come first.
                parameters.compute(stage, tc, tr);

                the_d.setDouble(i, correctionIndex, parameters.correction);

                double peak = 0.0;
                the_d.setDouble(i, offsetIndex, parameters.offset);

                // The other two stage columns are written as zero for every row.
                the_d.setDouble(i, rColumnIndex, peak);
                the_d.setDouble(i, tColumnIndex, 0.0);

            }

            // The same columns are then registered with the data source; correction and offset are
            // saved from the table, while the other two are handled by formatted commands from the
            // string table.
            DataSource d = applicationRef.get().getDataSource();
            d.addColumn(the_d.getName(), stageColumnCP, DataType.Double);
            d.addColumn(the_d.getName(), stageColumnEP, DataType.Double);
            d.addColumn(the_d.getName(), stageColumnT, DataType.Double);
            d.addColumn(the_d.getName(), stageColumnR, DataType.Double);

            d.saveColumn(the_d, stageColumnCP);
            d.saveColumn(the_d, stageColumnEP);
            d.execute(java.lang.String.format(strings[2], the_d.getName(), stageColumnT));
            d.execute(java.lang.String.format(strings[2], the_d.getName(), stageColumnR));

        } catch (Exception e) {
            // Errors are logged and not rethrown, so a partly filled table can remain.
            ErrorLogger.log(e);
        }

    }

    // fill the parameter columns of every stage that is missing them in either table

    public void updateTables() {
        try {

            int numberStages = parameters.getStageCount();

            DataTable the_d = applicationRef.get().getSecondaryTable();
            DataTable the_d2 = applicationRef.get().getPrimaryTable();

            // A stage is repopulated in both tables when either table lacks its correction or
            // offset column.
            for (int currentStage = 1; currentStage <= numberStages; currentStage++) {

                String stageColumnCP = DataFlags.correctionColumn(currentStage);
                String stageColumnEP = DataFlags.offsetColumn(currentStage);

                try {
                    if (the_d.hasColumn(stageColumnCP)
                            && the_d.hasColumn(stageColumnEP)
                            && the_d2.hasColumn(stageColumnCP)
                            && the_d2.hasColumn(stageColumnEP)) {
                        // do nothing, this was just a check to see if these exist.
                    } else {
                        populateTable(the_d, currentStage);
                        populateTable(the_d2, currentStage);
                    }
                } catch (Exception e) {
                    throw e;
                }

            }

            // The application refresh runs once after all stages, not per stage.
            applicationRef.get().refresh();

        } catch (Exception e) {
            ErrorLogger.log(e);
        }

    }

    // remove all stage columns and fill them again for every stage in both tables
    public void recalculateTables() {
        try {

            // Clearing first means every stage column is rebuilt from the catalog rather than
            // kept.
            clearAllColumns();

            int numberStages = parameters.getStageCount();

            DataTable the_d = applicationRef.get().getSecondaryTable();
            DataTable the_d2 = applicationRef.get().getPrimaryTable();

            for (int currentStage = 1; currentStage <= numberStages; currentStage++) {
                populateTable(the_d, currentStage);
                populateTable(the_d2, currentStage);
            }

            applicationRef.get().refresh();

        } catch (Exception e) {
            ErrorLogger.log(e);
        }

    }

    /**
     * Sets the value and the default of each stage's two sum columns to zero through the
     * application context, for stages 1 to the catalog's count.
     */
    public void zeroValues() {
        try {
            int numberStages = parameters.getStageCount();

            DataSource d = applicationRef.get().getDataSource();

            for (int currentStage = 1; currentStage <= numberStages; currentStage++) {
                String stageColumnT = DataFlags.tSumColumn(currentStage);
                String stageColumnR = DataFlags.rSumColumn(currentStage);

                applicationRef.get().setColumnValue(stageColumnR, 0.0);
                applicationRef.get().setColumnValue(stageColumnT, 0.0);

                applicationRef.get().setColumnDefault(stageColumnR, 0.0);
                applicationRef.get().setColumnDefault(stageColumnT, 0.0);

            }

        } catch (Exception e) {
            ErrorLogger.log(e);
        }

    }

    /**
     * Zeroes the sum columns through the context first, then fills the same columns with zero in
     * both tables and saves each to the data source.
     */
    public void syncTables() {
        try {
            zeroValues();

            int numberStages = parameters.getStageCount();

            DataSource data_source1 = applicationRef.get().getDataSource();
            DataTable the_d2 = applicationRef.get().getPrimaryTable();
            DataTable the_d3 = applicationRef.get().getSecondaryTable();

            for (int currentStage = 1; currentStage <= numberStages; currentStage++) {
                String stageColumnT = DataFlags.tSumColumn(currentStage);
                String stageColumnR = DataFlags.rSumColumn(currentStage);

                the_d2.fillColumn(the_d2.getColumnIndex(stageColumnR), 0.0);
                the_d2.fillColumn(the_d2.getColumnIndex(stageColumnT), 0.0);
                the_d3.fillColumn(the_d3.getColumnIndex(stageColumnR), 0.0);
                the_d3.fillColumn(the_d3.getColumnIndex(stageColumnT), 0.0);

                data_source1.saveColumn(the_d3, stageColumnT);
                data_source1.saveColumn(the_d3, stageColumnR);
                data_source1.saveColumn(the_d2, stageColumnT);
                data_source1.saveColumn(the_d2, stageColumnR);
            }

        } catch (Exception e) {
            ErrorLogger.log(e);
        }

    }

    /**
     * Removes stage columns from stage 1 upward, and pair columns from index 0 upward.
     */
    public void clearAllColumns() {
        try {
            clearColumnsFrom(1);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

    }

    /**
     * Example: with 3 stages this clears stages 4 to 6 and pair columns 3 to 6; with 6 stages only
     * pair column 6 is removed.
     */
    public void clearTrailingColumns() {
        try {
            int numberStages = parameters.getStageCount();

            clearColumnsFrom(numberStages + 1);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

    }

    // remove columns for stages the_stage to 6
    public void clearColumnsFrom(int the_stage) {
        // The upper bound of 6 is fixed, independent of the catalog's stage count.
        try {
            int numberStages = parameters.getStageCount();

            DataSource data_source2 = applicationRef.get().getDataSource();

            for (int currentStage = the_stage; currentStage <= 6; currentStage++) {
                String stageColumnCP = DataFlags.correctionColumn(currentStage);
                String stageColumnEP = DataFlags.offsetColumn(currentStage);

                String stageColumnY = DataFlags.yColumn(currentStage);
                String stageColumnT = DataFlags.tColumn(currentStage);

                String stageColumnR = DataFlags.rColumn(currentStage);

                String stageColumnTS = DataFlags.tSumColumn(currentStage);
                String stageColumnRS = DataFlags.rSumColumn(currentStage);

                // Each column name is removed from both groups named by the first two string table
                // entries.
                data_source2.removeColumn(strings[0], stageColumnTS);
                data_source2.removeColumn(strings[1], stageColumnTS);
                data_source2.removeColumn(strings[0], stageColumnRS);
                data_source2.removeColumn(strings[1], stageColumnRS);

                data_source2.removeColumn(strings[0], stageColumnR);
                data_source2.removeColumn(strings[1], stageColumnR);
                data_source2.removeColumn(strings[0], stageColumnT);
                data_source2.removeColumn(strings[1], stageColumnT);
                data_source2.removeColumn(strings[0], stageColumnY);
                data_source2.removeColumn(strings[1], stageColumnY);

                data_source2.removeColumn(strings[0], stageColumnCP);
                data_source2.removeColumn(strings[1], stageColumnCP);
                data_source2.removeColumn(strings[0], stageColumnEP);
                data_source2.removeColumn(strings[1], stageColumnEP);
            }

            // Pair columns start one stage lower than the other columns; the negative check only
            // matters when the_stage is 0 or less.
            for (int currentStage = the_stage - 1; currentStage <= 6; currentStage++) {
                if (currentStage < 0)
                    continue;
                String stageColumnP1P2 = DataFlags.pairColumn(currentStage);

                data_source2.removeColumn(strings[0], stageColumnP1P2);
                data_source2.removeColumn(strings[1], stageColumnP1P2);
            }

            // The application is refreshed once after all removals.
            applicationRef.get().refresh();

        } catch (Exception e) {
            ErrorLogger.log(e);
        }

    }

    public String getBaseFileName() {
        return baseFileName;
    }

    public Catalog getParameters() {
        return parameters;
    }

    /**
     * A null catalog leaves the current one in place; otherwise the new catalog gets this object's
     * file name and the series listener.
     */
    public void setParameters(Catalog p) throws Exception {

        try {

            if (p == null)
                return;// a null catalog is ignored

            parameters = p;
            registerName();
            parameters.addListener(this.series);

        } catch (Exception e) {
            ErrorLogger.log(e);
            throw e;
        }
    }

    public void registerName() throws Exception {

        try {
            // Points the catalog at the file name built in the constructor, so saving it uses the
            // same file it was loaded from.
            parameters.setFileName(baseFileName);
        } catch (Exception e) {
            ErrorLogger.log(e);
            throw e;
        }
    }

    static {
        // Built once at class load; seventeen entries, matching the highest index used, 16.
        String[] decoded = new String[17];
        for (int index = 0; index < decoded.length; index++) {
            decoded[index] = decode("");
        }
        strings = decoded;
    }

    // xor each character with a repeating five-value key
    private static String decode(String encoded) {
        // Each character is XORed with one of five key values chosen by its position modulo 5; the
        // result is interned.
        char[] data = encoded.toCharArray();
        for (int k = 0; k < data.length; k++) {
            int filter;
            switch (k % 5) {
            case 0:
                filter = 43;
                break;
            case 1:
                filter = 117;
                break;
            case 2:
                filter = 18;
                break;
            case 3:
                filter = 15;
                break;
            default:
                filter = 91;
                break;
            }
            data[k] = (char) (data[k] ^ filter);
        }
        return new String(data).intern();
    }
}
