/*
 * Builds the main window of a project: a desktop pane inside a scroll pane, and a menu bar with
 * the Window menu first and the Tables menu last. MainController receives the desktop and the
 * Window menu, opens widgets as internal frames on the desktop and registers them in that menu.
 * Each Tables item wraps a tool in addTool, so its exceptions are logged instead of reaching the
 * event thread. The window size is read from Settings3 and passed to AppLauncher on every resize.
 * copyImage paints the content pane into an image and puts it on the system clipboard.
 */
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;

/**
 * The main window of an open project: the menus, and the desktop on which widgets open as frames.
 * Its picture can be copied to the clipboard.
 */
public class ClipboardHost extends JFrame implements ActionListener {

    protected final DesktopPane desktop = new DesktopPane();
    protected final MenuOwner windowMenu = new MenuOwner("Window");
    /**
     * Fields initialise in declaration order, so desktop and windowMenu are already set when the
     * controller receives them.
     */
    protected final MainController controller = new MainController(desktop, windowMenu);
    protected JMenuItem copyItem;
    protected final JMenu tableMenu = new JMenu("Tables");
    /**
     * This one projector is shared by the Grid, Projection and Route tables tools, so an angle set
     * in one is seen by the others.
     */
    protected final Projector projector = new Projector();
    /**
     * Static, so every window shares one grid.
     */
    protected static final GridTransform grid = new GridTransform();

    public ClipboardHost(boolean maximized) {
        try {
            setTitle(AppContext.getInstance().getName());
            JMenuBar menuBar = new JMenuBar();
            copyItem = new JMenuItem("Copy window image");
            // The window itself handles this item in actionPerformed; all other items use their
            // own lambdas.
            copyItem.addActionListener(this);
            windowMenu.add(copyItem);
            windowMenu.addSeparator();
            menuBar.add(windowMenu);
            // These menu objects receive the bar and are not kept afterwards.
            new MainMenu(menuBar);
            new MainMenu2(menuBar);
            new AppMenu(menuBar);
            new ToolsMenu(menuBar);
            new DatabaseMenu(menuBar);
            new WidgetMenu(menuBar);
            new WidgetMenu2(menuBar);
            menuBar.add(new RowScanMenu());
            // Each pair is a menu label and a widget name. The label is also the frame title, so
            // the item "Project view" opens "ProjectSplitPane" under that title.
            String[][] widgets = { { "JavaSeis viewer", "JavaSeisViewerWidget" }, { "Project view", "ProjectSplitPane" }, { "Kriging test", "KrigingTestWidget" },
                { "Stage workspace", "Workspace" }, { "FWI model viewer", "Workspace2" }, { "Pick histogram", "PickHistogramWidget" } };
            for (String[] w : widgets)
                windowMenu.add(new JMenuItem(w[0])).addActionListener(e -> controller.openWidget(w[1], w[0], "", true));
            windowMenu.add(new JMenuItem("Settings profiles")).addActionListener(e -> new ProfileChooserDialog());
            windowMenu.add(new JMenuItem("Last error")).addActionListener(e -> showLastError());
            windowMenu.add(new JMenuItem("Session file")).addActionListener(e -> openSession());
            windowMenu.add(new JMenuItem("Compare profile series")).addActionListener(e -> compareProfiles());
            // The widget is named by AppState's fully qualified class name.
            windowMenu.add(new JMenuItem("Processing flow")).addActionListener(e -> controller.openWidget(AppState.class.getName(), "Processing flow", "", true));
            windowMenu.add(new JMenuItem("Spectrogram")).addActionListener(e -> {
                SpectrogramView view = new SpectrogramView();
                view.setPreferredSize(new Dimension(700, 600));
                // The view, like the other chart items, is built on firstShot, which loads its
                // data at click time.
                view.setSource(firstShot());
                controller.addWidget(view, "Spectrogram", "", true);
            });
            windowMenu.add(new JMenuItem("Sample histogram")).addActionListener(e -> controller.addWidget(new ChartOwner(firstShot()), "Sample histogram", "", true));
            windowMenu.add(new JMenuItem("Plot panel")).addActionListener(e -> controller.addWidget(plotPanel(), "Plot panel", "", true));
            windowMenu.add(new JMenuItem("Chart frame")).addActionListener(e -> {
                ChartOverlay overlay = new ChartOverlay();
                // The overlay is framed on a new map view before the shot is attached.
                overlay.frame(new MapView(true));
                overlay.attachChart(firstShot());
                controller.addWidget(overlay, "Chart frame", "", true);
            });
            windowMenu.add(new JMenuItem("Trace series")).addActionListener(e -> controller.addWidget(traceSeries(), "Trace series", "", true));
            windowMenu.add(new JMenuItem("Sun angle")).addActionListener(e -> {
                AngleEditorPanel sun = new AngleEditorPanel();
                // The trace tool is opened together with the panel's notifier, so it can follow
                // the panel's changes.
                controller.openTraceTool(sun, sun.getNotifier(), "Sun angle");
            });
            windowMenu.add(new JMenuItem("Fitted surface")).addActionListener(e -> {
                FitPanel fit = new FitPanel();
                controller.openTraceTool(fit, fit.getChangeNotifier(), "Fitted surface");
            });
            // The lambdas below ask app for its tables when clicked, so they always act on the
            // current primary and secondary tables.
            AppContext app = AppContext.getInstance();
            addTool("Centre a column", () -> new CenteringDialog());
            addTool("Shift a column", () -> new ShiftDialog());
            addTool("Add a column", () -> new ColumnEditDialog(app.getPrimaryTable().getName(), this, "Add a column", app.getDataSource(), app.getPrimaryTable(), app.getSecondaryTable()));
            addTool("Transfer nearest values", () -> new CurveDialog(app.getPrimaryTable().getName()).refresh());
            addTool("Export entries", () -> new ExportDialog().open());
            addTool("Set a column", () -> new ProgressDialog().open());
            addTool("New column", () -> new NameEntryDialog().showDialog());
            addTool("Items", () -> new ItemEditorDialog().showDialog());
            addTool("Edit a point", () -> {
                DataSet2 set = new DataSet2();
                app.getPrimaryTable().copyTo(set);
                // The dialog starts at 0. Cancel gives null and does nothing. Text that is not a
                // number makes parseInt throw, and addTool's handler logs the exception.
                String point = JOptionPane.showInputDialog(this, "Point", 0);
                if (point != null)
                    new OptionDialog().showEditor(set, Integer.parseInt(point));
            });
            addTool("Copy layer values by key", () -> new ComponentDialog(LayerKind.Geometry, app.getPrimaryTable().getName()));
            addTool("Impute missing values", () -> new ImputeDialog(app.getPrimaryTable().getName()).showDialog());
            addTool("Layer", () -> controller.addWidget(new LayerTabs(app.getDataSource(), app.getPrimaryTable().getName(), LayerKind.Geometry), "Layer", "", true));
            addTool("Pick a table", () -> pickTable());
            // The grid angle is converted to degrees for the dialog.
            addTool("Grid", () -> new ParametersDialog(projector, grid, Math.toDegrees(grid.getAngle()), grid.getOriginX(), grid.getOriginY()));
            addTool("Apply a transform", () -> new SelectionDialog().showDialog());
            addTool("Projection", () -> new TransformDialog(projector, Math.toDegrees(projector.getAngle()), projector.getCenterX(), projector.getCenterY()));
            addTool("Export the active table as CSV", () -> app.submit(new CsvExporter()));
            addTool("Value report", () -> {
                ReportExporter task = new ReportExporter();
                // Cancelling either prompt means no task is submitted.
                task.columnName = JOptionPane.showInputDialog(this, "Value column");
                if (task.columnName == null)
                    return;
                task.outputPath = FileDialogs.chooseSaveFile(".txt");
                if (task.outputPath != null)
                    app.submit(task);
            });
            addTool("Route tables", () -> {
                RouteExporter task = new RouteExporter();
                // its settings keys are hidden and collapse to one blank key, which takes the input file
                String input = FileDialogs.chooseFile();
                if (input == null)
                    return;
                task.settings.putString("", input);
                // The task's own projector takes the window projector's angle and centre, so
                // routes use the current projection.
                task.projector.setAngle(projector.getAngle());
                task.projector.setCenter(projector.getCenterX(), projector.getCenterY());
                app.submit(task);
            });
            addTool("Trend curves", () -> {
                // The static positions are set before submission, so the task sees the current
                // ones.
                Columns.positions = app.getPositions();
                // The chart is shown once the task that submit returned is done.
                controller.showWhenDone(app.getChart(), app.submit(new TrendGridTask()), "Trend curves");
            });
            addTool("Resample into the current layer", () -> {
                FilterTask task = new FilterTask();
                task.sourceName = JOptionPane.showInputDialog(this, "Source model table");
                if (task.sourceName == null)
                    return;
                // The source name is asked for first; cancelling leaves the task unbuilt and
                // unsubmitted.
                task.processor = new Mapper(Status.Processing);
                controller.showWhenDone(app.getCurrentLayer(), app.submit(task), "Resample into the current layer");
            });
            addTool("Level-sampled traces from grids", () -> app.submit(new ContourPlotter()));
            addTool("Load a text grid", () -> {
                GridFileLoader task = new GridFileLoader();
                task.filePath = FileDialogs.chooseFile();
                if (task.filePath != null)
                    app.submit(task);
            });
            addTool("Load a trace-attribute export", () -> app.submit(new TraceTableLoader()));
            addTool("Export traces with travel times", () -> new TradeEntryDialog());
            addTool("Header bindings of the first trace", () -> {
                DataSet2 set = new DataSet2();
                // Only the first row is loaded; its settings are read into p and shown as eleven
                // numbers in the order listed.
                app.loadRows(set, 0, 1, false);
                ParameterSet p = new ParameterSet();
                p.loadSettings(set);
                JOptionPane.showMessageDialog(this, Arrays.toString(new int[] { p.enabled, p.xOffset, p.yOffset, p.zOffset, p.width, p.scale, p.rows, p.cols, p.depth, p.speed, p.delay }));
            });
            addTool("New point from a point", () -> {
                DataSet2 set = new DataSet2();
                app.getSecondaryTable().copyTo(set);
                String point = JOptionPane.showInputDialog(this, "Point", 0);
                if (point != null)
                    new OptionDialog().showCreator(set, Integer.parseInt(point));
            });
            addTool("Load a series table", () -> {
                String name = JOptionPane.showInputDialog(this, "Series table");
                if (name == null)
                    return;
                DataSeries series = new DataSeries(name);
                // Segments are loaded before records, both from the series' own reader, and only
                // their counts are shown.
                series.loadSegments(series.reader);
                series.loadRecords(series.reader);
                JOptionPane.showMessageDialog(this, series.segments.size() + " segments, " + series.records.size() + " records");
            });
            addTool("Count grid rows per node", () -> app.submit(new TileLoadTask()));
            addTool("Import values by UID", () -> {
                String path = FileDialogs.chooseFile();
                // Nothing is imported if the chooser returns no path.
                if (path != null)
                    DataImporter.importFile(path, app.getPrimaryTable());
            });
            menuBar.add(tableMenu);
            setJMenuBar(menuBar);
            getContentPane().add(new JScrollPane(desktop));
            // the window opens at the size it was left at, which AppLauncher.applySettings keeps
            setSize(Settings3.get(SettingsStore.WIDTH, 1100), Settings3.get(SettingsStore.HEIGHT, 950));
            addComponentListener(new ComponentAdapter() {
                @Override
                public void componentResized(ComponentEvent e) {
                    // Every resize passes the current size to AppLauncher together with the stored
                    // LOADED value.
                    AppLauncher.applySettings(getWidth(), getHeight(), Settings3.get(SettingsStore.LOADED, 0));
                }
            });
            // The window is centred on the screen first; maximising afterwards still leaves the
            // stored size for when it is restored.
            setLocationRelativeTo(null);
            if (maximized)
                setExtendedState(JFrame.MAXIMIZED_BOTH);
            // Closing this window ends the program.
            setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        } catch (Exception e) {
            // An exception here is logged, and the frame keeps whatever was built before it.
            ErrorLogger.log(e);
        }
    }

    /** An item of the table menu, which opens one of the tools that edit the project's tables. */
    protected void addTool(String label, Opener opener) {
        // Items are appended to the Tables menu in the order addTool is called.
        JMenuItem item = new JMenuItem(label);
        item.addActionListener(e -> {
            try {
                // Opener may throw checked exceptions; they are logged here so that one failing
                // tool leaves the menu working.
                opener.open();
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        });
        tableMenu.add(item);
    }

    protected interface Opener {
        void open() throws Exception;
    }

    /** A trace file chosen by the user, shown with its header fields as a session. */
    protected void openSession() {
        JFileChooser chooser = new JFileChooser(AppContext.getInstance().getDataDirectory());
        // A cancelled chooser opens nothing.
        if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
            return;
        DataFile session = new DataFile();
        session.open(chooser.getSelectedFile().getPath());
        ColumnSchema schema = new ColumnSchema();
        schema.initDefaults();
        // The frame is titled with the file name of the opened session, and the schema starts from
        // its defaults.
        controller.addWidget(new SessionSplitPane(session, schema), "Session file", session.getFileName(), true);
    }

    /** The series of the profile line picked from the project's list, compared in two charts. */
    protected void compareProfiles() {
        ChartPanel chart = new ChartPanel();
        // Each event from the profile list reloads the chart with the profile now selected.
        ProfileListPanel profiles = new ProfileListPanel(false, (sender, data) -> chart.setModel(((ProfileListPanel) sender).getSelectedProfile()), 0);
        // The chart starts on the profile that is already selected.
        chart.setModel(profiles.getSelectedProfile());
        controller.addWidget(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, profiles, chart), "Compare profile series", "", true);
    }

    /** The project's first shot gather with its samples: the traces the chart views open on. */
    static DataSet2 firstShot() {
        DataSet2 set = new DataSet2();
        try {
            AppContext app = AppContext.getInstance();
            // Only row 0 is loaded, to find the active id; the set is then reset and refilled with
            // the whole gather for that shot, with its samples.
            app.loadRows(set, 0, 1, false);
            int shot = DataUtils.getActiveId(set);
            set.reset(false);
            app.loadDataSet(set, shot, true);
        } catch (Exception e) {
            // On an exception the set is returned in whatever state it had reached, possibly
            // empty.
            ErrorLogger.log(e);
        }
        return set;
    }

    /** A plot panel of the project's first shot, time down. */
    static PlotPanel plotPanel() {
        PlotPanel panel = new PlotPanel();
        PlotItem traces = new PlotItem();
        traces.options = new ChartOptions();
        // Traces are spaced one unit apart, as in ChartView's non-shot modes.
        traces.options.setHeaderMode(HeaderMode.UniformSpacing);
        traces.options.setDataSet(firstShot());
        panel.getPlot().getGraph().add(traces, 0);
        // This is the same inverted mode ChartView uses, which puts time down.
        panel.getPlot().transform.setMode(Basemap.Inverted);
        return panel;
    }

    /** The project's first shot as a series each, above the time slice under the cursor. */
    static Chart2 traceSeries() {
        ChartContext traces = new ChartContext(firstShot());
        Chart2 chart = new Chart2();
        // Both bindings share one ChartContext, so the series and the time slice show the same
        // traces.
        chart.bind(traces, 300);
        chart.bind(new ChartModel2(traces), 100);
        chart.setPreferredSize(new Dimension(700, 600));
        return chart;
    }

    /** Lists the project's tables; the one picked becomes its data source's active table. */
    protected void pickTable() {
        try {
            DataSource source = AppContext.getInstance().getDataSource();
            ArrayList<LabelSet> sets = new ArrayList<LabelSet>();
            for (String name : source.getTableNames()) {
                // Each table name becomes the title of one LabelSet, so the dialog's index maps
                // straight back to a name.
                LabelSet set = new LabelSet(null);
                set.title = name;
                sets.add(set);
            }
            TableSelectionDialog dialog = new TableSelectionDialog(new ResultsTableModel(null, sets), sets);
            // Cancelling, or confirming with nothing selected, leaves the active table as it was.
            if (dialog.confirmed && dialog.selectedIndex >= 0)
                source.table = source.query(sets.get(dialog.selectedIndex).title, null, DataFlags.DEFAULT);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public void refresh() {
        for (JInternalFrame frame : desktop.getAllFrames()) {
            // Only direct children of each frame's content pane are checked; Refreshable
            // components nested deeper are not refreshed.
            for (Component c : frame.getContentPane().getComponents()) {
                if (c instanceof Refreshable)
                    ((Refreshable) c).refresh();
            }
        }
        repaint();
    }

    /** The stack of the exception logged last, frame by frame in a table. */
    public void showLastError() {
        Exception last = ErrorLogger.last;
        // Nothing is shown until an exception has been logged.
        if (last == null)
            return;
        ExceptionTableModel model = new ExceptionTableModel(last);
        JScrollPane table = new JScrollPane(new JTable(model));
        table.setPreferredSize(new Dimension(800, 300));
        // The message shows the time and the exception's text above an 800 by 300 table of its
        // stack.
        JOptionPane.showMessageDialog(this, new Object[] { model.timestamp + "  " + last, table }, "Last error", JOptionPane.ERROR_MESSAGE);
    }

    public void copyImage() {
        try {
            JComponent content = (JComponent) getContentPane();
            // A content pane of zero width or height makes the BufferedImage constructor throw,
            // and the exception is logged. The RGB image has no alpha channel.
            BufferedImage image = new BufferedImage(content.getWidth(), content.getHeight(), BufferedImage.TYPE_INT_RGB);
            content.paint(image.getGraphics());
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new ImageTransferable(this, image), null);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Only the copy item is registered with this listener.
        if (e.getSource() == copyItem)
            copyImage();
    }
}
