/*
 * A Swing panel that lists the project's data files, shows the properties of the selected one, and
 * on demand reads binary records from every project file in chunks into two accumulators, then
 * shows their tables and a two-layer scatter map. The constructor builds three tabs and registers
 * with the project status notifier, so status changes reach onEvent, which re-runs isInputValid to
 * update the status label. actionPerformed sends refreshButton to refreshFileList, whose selection
 * changes reach itemStateChanged and the detail panel, and sends runButton to reload, which calls
 * renderFile per file and then buildMap. Reading stops early once the combined accumulator total
 * reaches 100000, or when the shared static abort flag is nonzero.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

public class DataLoadPanel extends FormPanel2 implements Refreshable, ActionListener, Listener2, ItemListener {

    /**
     * Shared project configuration: its files list drives both the selector and reload, and its
     * status object binds dataset columns and decodes each raw record.
     */
    protected ConfigOptions project;
    /**
     * Listener list handed out by getNotifier; nothing in this class adds to it or fires it.
     */
    protected WeakListenerList state = new WeakListenerList();
    protected DataPanel dataPanel;
    protected DataFile dataFile = new DataFile();
    protected JLabel statusLabel = new JLabel(" ", JLabel.CENTER);
    protected JLabel messageLabel = new JLabel(" ");
    protected JButton runButton;
    protected JProgressBar progressBar = new JProgressBar();
    protected JLabel resultLabel = new JLabel("", JLabel.CENTER);
    protected JRadioButton fixedRadio = new JRadioButton(labels[23]);
    protected JRadioButton autoRadio = new JRadioButton(labels[27]);
    protected ButtonGroup radioGroup = new ButtonGroup();
    protected JTextField limitField = new JTextField(labels[25]);
    protected JTable primaryTable = new JTable();
    protected JTable secondaryTable = new JTable();
    /**
     * The stats tables and accumulators are recreated on every reload, and each accumulator writes
     * into the stats table it was built with.
     */
    protected DataTable primaryStats;
    protected Accumulator2 primaryAccumulator;
    protected DataTable secondaryStats;
    protected Accumulator2 secondaryAccumulator;
    /**
     * Both counters are reset by reload; processedRecords grows across all files so the progress
     * bar covers the whole run, not one file.
     */
    protected long processedRecords = 0;
    protected long totalRecords = 0;
    protected JTable primaryDetailTable = new JTable();
    protected JTable secondaryDetailTable = new JTable();
    protected MapView mapView;
    protected DetailPanel detailPanel;
    protected JButton refreshButton;
    protected JComboBox<String> fileSelector = new JComboBox<>();
    /**
     * Per-file record cap used by renderFile; reload resets it before each run.
     */
    protected int maxRecords = 1000000000;

    public DataLoadPanel(ConfigOptions project) {
        super(Orientation.Vertical, 3, null);

        try
        {
            this.project = project;
            // The status starts as not ready until the project status reports otherwise.
            this.project.status.ready = false;
            // Registering here means every status notification calls onEvent on this panel.
            this.project.status.getNotifier().addListener(this);

            // data panel,

            dataPanel = new DataPanel(dataFile, this.project.status, true);
            JTabbedPane tabbedPane = new JTabbedPane();
            tabbedPane.addTab(labels[26], dataPanel);
            tabbedPane.addTab(labels[22], createTablesTab());

            // list & refresh the project files

            FormPanel2 panel = FormPanel2.create(0, null);
            FormPanel2 buttons = panel.addPanel(3, null, 0);
            refreshButton = buttons.addButton(labels[20], this, 0);
            buttons.addComponent(fileSelector, 10);
            fileSelector.addItemListener(this);

            // file properties

            detailPanel = new DetailPanel(new DataFile(), this.project.status);
            panel.addComponent(detailPanel, 10);
            tabbedPane.addTab(labels[21], panel);
            addComponent(tabbedPane, 10);

            // message bar

            panel = addPanel(0, null, 0);
            panel.addComponent(statusLabel, 10);
            ComponentFonts.applyFontScale(statusLabel, 3);
            statusLabel.setForeground(Color.red);
            statusLabel.setText(labels[24]);

        }
        catch (Exception error) {ErrorLogger.log(error);}
    }

    protected JComponent createTablesTab() {

        try
        {
            FormPanel2 panel = FormPanel2.create(0,null);
            FormPanel2 buttonRow = panel.addPanel(3, null, 0);
            radioGroup.add(fixedRadio);
            radioGroup.add(autoRadio);
            buttonRow.addComponent(fixedRadio, 0);
            buttonRow.addComponent(autoRadio, 0);
            buttonRow.addComponent(limitField, 2);
            // Auto is the default, so a run applies the limit from limitField unless the fixed
            // option is chosen.
            autoRadio.setSelected(true);
            runButton = buttonRow.addButton(labels[5], this, 0);
            buttonRow.addComponent(progressBar, 4);
            buttonRow.addComponent(resultLabel, 12);
            // The bar runs 0..1000, so one unit is a tenth of a percent, matching the 1000.0 scale
            // in renderFile.
            progressBar.setMaximum(1000);
            progressBar.setMinimum(0);

            // tables

            JTabbedPane tablesTab = new JTabbedPane();
            tablesTab.addTab(labels[1], new JScrollPane(primaryTable));
            primaryTable.setGridColor(Color.black);
            primaryTable.setShowGrid(true);
            tablesTab.addTab(labels[0], new JScrollPane(secondaryTable));
            secondaryTable.setGridColor(Color.black);
            secondaryTable.setShowGrid(true);
            tablesTab.addTab(labels[2], new JScrollPane(primaryDetailTable));
            primaryDetailTable.setGridColor(Color.black);
            primaryDetailTable.setShowGrid(true);
            tablesTab.addTab(labels[4], new JScrollPane(secondaryDetailTable));
            secondaryDetailTable.setGridColor(Color.black);
            secondaryDetailTable.setShowGrid(true);
            // The map is built empty here; buildMap fills its layers after each reload.
            mapView = new MapView(false);
            mapView.setAxesVisible(true, true);
            tablesTab.addTab(labels[3], mapView);
            panel.addComponent(tablesTab, 10);

            return panel;

        }
        catch (Exception error)
        {
            ErrorLogger.log(error);
            // Returning null leaves the caller to add a null tab component; the error is only
            // logged.
            return null;
        }
    }

    /**
     * Refresh the file list
     */
    protected void refreshFileList() {

        try
        {
            // Clearing the combo box fires item events, which itemStateChanged ignores while the
            // list is empty.
            fileSelector.removeAllItems();

            // With no project files the detail panel is reset to a blank file rather than keeping
            // the last one shown.
            if (project.files.size() < 1) {
                detailPanel.setFile(new DataFile());
                return;}

            for (String path : project.files) {

                fileSelector.addItem(path);

                // The abort flag can cut the list short, leaving only the paths added so far.
                if (ConfigOptions.abortFlag != 0) break;}

            // Selecting the first path makes itemStateChanged load that file into the detail
            // panel.
            fileSelector.setSelectedIndex(0);

        } catch (Exception error) {
            ErrorLogger.log(error);}
    }

    /**
     * Reload the data.
     */
    protected void reload() {

        try
        {
            // Clearing all four models first keeps stale results off screen if the run fails or
            // returns early.
            primaryTable.setModel(new DefaultTableModel());
            secondaryTable.setModel(new DefaultTableModel());
            primaryDetailTable.setModel(new DefaultTableModel());
            secondaryDetailTable.setModel(new DefaultTableModel());
            progressBar.setValue(0);
            primaryStats = new MemoryTable();
            primaryStats.setName(labels[16]);
            primaryAccumulator = new Accumulator2(primaryStats);
            secondaryStats = new MemoryTable();
            secondaryStats.setName(labels[12]);
            secondaryAccumulator = new Accumulator2(secondaryStats);

            // open each file, test for readability, and count the total records

            ArrayList<DataFile> files = new ArrayList<DataFile>();
            totalRecords = 0;
            processedRecords = 0;
            resultLabel.setForeground(Color.red);

            for (String path : project.files) {

                DataFile file = new DataFile();

                try
                {
                    file.open(path);

                    // One unreadable file ends the whole run with an error message; no records
                    // from any file are read.
                    if (file.isReadable() == false) {
                        resultLabel.setText(path + labels[15]);
                        return;}

                    files.add(file);
                    // The sum over all readable files is the denominator for progress in
                    // renderFile.
                    totalRecords += file.getRecordCount();

                } catch (Exception error) {throw error;}

                if (ConfigOptions.abortFlag != 0) break;}

            // maximum number of records read from each file

            try
            {
                maxRecords = 1000000000;
                // With the fixed option the cap stays at 1000000000, so each file is read up to
                // its own record count.
                if (autoRadio.isSelected()) maxRecords = CursorUi.clampIntField(limitField, 100000, 1000, 1000000000);
            } catch (Exception error) {throw error;}

            // read and accumulate statistics

            for (DataFile file : files) {

                // The combined total is checked before each file; once it reaches 100000 the
                // remaining files are skipped, though the loop still visits them.
                long total = secondaryAccumulator.total() + primaryAccumulator.total();

                try
                {
                    if (total < 100000) renderFile(file);
                }
                catch (Exception error) {throw error;}

                if (ConfigOptions.abortFlag != 0) break;}

            // checks

            progressBar.setValue(0);
            long total = secondaryAccumulator.total() + primaryAccumulator.total();

            try
            {
                // Zero accumulated entries gives a blue summary of both row counts and the record
                // total; the cast to int truncates totals above the int range.
                if (total < 1) {

                    try
                    {
                        resultLabel.setForeground(Color.blue);
                        resultLabel.setText(String.format(labels[14],primaryStats.getRowCount(),secondaryStats.getRowCount(),(int)totalRecords));
                    } catch (Exception error) {throw error;}
                }

                // This block runs after the one above, so with a zero total and a set abort flag
                // the blue summary is overwritten by the red message.
                if (total >= 1 || ConfigOptions.abortFlag != 0) {

                    try
                    {
                        resultLabel.setForeground(Color.red);
                        resultLabel.setText(labels[13]);

                    } catch (Exception error) {throw error;}
                }

            } catch (Exception error) {throw error;}

            // model tables and map

            primaryTable.setModel(new DataTableModel(primaryStats));
            secondaryTable.setModel(new DataTableModel(secondaryStats));
            primaryDetailTable.setModel(new DataTableModel(primaryAccumulator.table()));
            secondaryDetailTable.setModel(new DataTableModel(secondaryAccumulator.table()));
            buildMap();

        } catch (Exception error) {
            ErrorLogger.log(error);}
    }

    /**
     * Configure the map .
     */
    protected void buildMap() {

        try
        {
            // Clearing first stops repeated runs from stacking duplicate layers.
            mapView.getLayerStack().clearLayers();
            mapView.setTitle(labels[8]);

            // load layers

            Layer2 layer = new Layer2();
            // Secondary stats are drawn with plus markers and primary stats with X markers; both
            // layers share the same name and the same X and Y column labels.
            layer.setTable(secondaryStats);
            layer.setName(labels[8]);
            layer.visible = true;
            layer.markerSize = 3;
            layer.markerShape = MarkerShape.Plus;
            layer.setXColumn(labels[6]);
            layer.setYColumn(labels[7]);
            mapView.getLayerStack().addLayer(layer, -9999);

            layer = new Layer2();
            layer.setTable(primaryStats);
            layer.setName(labels[8]);
            layer.visible = true;
            layer.markerSize = 3;
            layer.markerShape = MarkerShape.X;
            layer.setXColumn(labels[6]);
            layer.setYColumn(labels[7]);
            mapView.getLayerStack().addLayer(layer, -9999);
            
        }
        catch (Exception error) {ErrorLogger.log(error);}
        
        // A separate try means the basemap mode and refresh still run if layer setup threw.
        try
        {
            mapView.getLayerStack().getSettings().setMode(Basemap.Basemap);
            mapView.getLayerStack().refresh();
            
        } catch (Exception error) {ErrorLogger.log(error);}       
    }

    /**
     * Read a file in chunks and accumulate its statistics.
     *
     * @param file The data file.
     */
    protected void renderFile(DataFile file) {

        try
        {
            DataSet2 dataSet = new DataSet2();
            // Binding the dataset columns to the status object lets status.write fill each channel
            // in that column layout.
            project.status.bind(dataSet.getColumns());

            // parse the binary output file

            int chunkSize = 2000;
            // The buffer holds exactly one chunk; for example a 240-byte record gives 240 * 2000 =
            // 480000 bytes.
            int maxBuffer = file.getRecordFormat().size * chunkSize;
            ByteBuffer buffer = Buffers.allocate(0, maxBuffer);
            // Byte order comes from the record format so multi-byte fields decode as the file
            // stores them.
            buffer.order(file.getRecordFormat().order);
            RandomAccessFile raf = new RandomAccessFile(file.getFileName(), "r");

            long total = secondaryAccumulator.total() + primaryAccumulator.total();
            // The cap applies per file, so two files of 1500 records with a cap of 1000 read 1000
            // each.
            int maxRecord = Math.min(file.getRecordCount(), maxRecords);

            // With maxRecord 4500 the chunks start at 0, 2000 and 4000, with lengths 2000, 2000
            // and 500.
            for (int i = 0; i < maxRecord; i += chunkSize) {

                // The limit is tested only at the start of each chunk, so the last chunk read can
                // push the total past 100000.
                if (total >= 100000) break;

                int last = Math.min(i + chunkSize - 1, maxRecord - 1);
                int length = last - i + 1;
                // Resetting per chunk means each accumulator add sees only the current chunk's
                // records.
                dataSet.reset(false);

                if (length >= 1) {

                    // records start after a 3600 byte header

                    raf.seek(3600L + (long)i * file.getRecordFormat().size);
                    int readCount = length * file.getRecordFormat().size;
                    raf.read(buffer.array(), 0, readCount);

                    for (int j = 0; j < length; j++) {

                        Channel channel = dataSet.addChannel();
                        int offset = j * file.getRecordFormat().size;
                        // Each record is decoded from its own slot in the buffer at j times the
                        // record size.
                        project.status.write(buffer, offset, channel.getValues());

                        // An abort here leaves a partly filled dataset, which is still given
                        // derived columns and accumulated below.
                        if (ConfigOptions.abortFlag != 0) break;}

                    // Derived columns are added per chunk before accumulation so both accumulators
                    // see them.
                    DataUtils.addColumn(dataSet, labels[10], labels[11], 0, 1, 0);
                    DataUtils.addColumn(dataSet, labels[10], labels[9], 0, 1, 1);

                    // accumulate stats

                    primaryAccumulator.add(dataSet);
                    secondaryAccumulator.add(dataSet);
                    total = secondaryAccumulator.total() + primaryAccumulator.total();}

                // update progress bar

                processedRecords += dataSet.size();
                // For example 5000 processed of 20000 total gives 250, a quarter of the bar.
                double percent = 1000.0 * processedRecords / totalRecords;
                progressBar.setValue((int)percent);
                // The run happens on the event thread inside actionPerformed, so an immediate
                // paint is needed for the bar to move before the run ends.
                progressBar.paintImmediately(0, 0, 1000, 40);

                if (ConfigOptions.abortFlag != 0) break;}

            raf.close();
            // Called after each file, once its buffer and dataset are no longer needed.
            System.gc();

        } catch (Exception error) {
            ErrorLogger.log(error);}
    }

    @Override
    public void itemStateChanged(ItemEvent event) {

        try
        {
            // Only the file selector is handled; the empty-list check covers events fired while
            // the list is cleared.
            if (event.getSource() != fileSelector) return;
            if (fileSelector.getItemCount() < 1) return;

            // load data file

            String path = (String)fileSelector.getSelectedItem();
            DataFile file = new DataFile();
            file.open(path);

            // update file properties

            detailPanel.setFile(file);
            
       } catch (Exception error) {ErrorLogger.log(error);}
    }

    //<editor-fold defaultstate="collapsed" desc="default methods">

    public void onEvent(Object sender, Object arguments) {

        try
        {
            // The result is discarded; the call is made for its label updates.
            isInputValid();
        }
        catch (Exception error) {ErrorLogger.log(error);}
    }

    @Override
    public void apply() {}

    @Override
    public WeakListenerList getNotifier() {
        return state;
    }

    @Override
    public boolean isInputValid() {

        try
        {
            // Cleared first so each call shows only the outcome of this check.
            statusLabel.setText("");

            // project configuration option errors

            if (project.status.isValid() == false) {

                messageLabel.setForeground(Color.red);
                messageLabel.setText(labels[18]);
                statusLabel.setForeground(Color.red);
                statusLabel.setText(labels[18]);
                return false;
            }
            else messageLabel.setText(" ");

            // complete

            if (project.status.isComplete()) {

                statusLabel.setForeground(Color.blue);
                statusLabel.setText(labels[17]);
                // A complete status with the abort flag set falls through to the red not-complete
                // message and returns false.
                if (ConfigOptions.abortFlag == 0) return true;
           }

            statusLabel.setForeground(Color.red);
            statusLabel.setText(labels[19]);
            return false;

        }
        catch (Exception error) {ErrorLogger.log(error);}

        // Reached only when an exception was logged, so a failed check counts as invalid.
        return false;
    }

    @Override
    public void reset() {
    }

    @Override
    public void refresh() {

        try
        {
            isInputValid();
        }
        catch (Exception error) {ErrorLogger.log(error);}
    }

    @Override
    public void actionPerformed(ActionEvent event) {

        try
        {
            // The refresh button only rebuilds the file list; it does not read records.
            if (event.getSource() == refreshButton)
            {
                refreshFileList();
                return;
            }

            // Events from other sources are ignored, so only the run button starts a reload.
            if (event.getSource() != runButton) return;
            reload();

        } catch (Exception error) {ErrorLogger.log(error);}
    }

    //</editor-fold>

    private static final String[] labels = decode(new String[] {
        "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", ""});

    /**
     * Unmask the label strings; each character is XOR-ed with a repeating five step mask.
     */
    private static String[] decode(String[] masked) {

        // Each entry is unmasked on its own, with the mask position restarting at zero for every
        // string.
        String[] result = new String[masked.length];

        for (int i = 0; i < masked.length; i++) {

            char[] chars = masked[i].toCharArray();

            for (int j = 0; j < chars.length; j++) chars[j] = (char)(chars[j] ^ mask(j));

            // Interning makes equal labels share one String instance.
            result[i] = new String(chars).intern();}

        return result;
    }

    private static int mask(int index) {

        // The index is never negative here, since callers count up from zero.
        switch (index % 5) {
            case 0: return 96;
            case 1: return 78;
            case 2: return 77;
            case 3: return 15;
            default: return 78;
        }
    }

}
