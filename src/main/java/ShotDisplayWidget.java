/*
 * Combines a mode selector, tabbed panels and one chart around a shot gather. The constructor
 * wires the export panel to the flow and to this widget as its mode source and options writer. It
 * then lays out the tabs and chart and subscribes to the source, parts list, crosshair drag and
 * scan runner. Last, it loads the first shot and applies the mode. onEvent turns notifications
 * into a new parts list, a redrawn chart or a moved crosshair. actionPerformed pushes the chosen
 * mode to the source, sorting options and curves, then tells listeners.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

/**
 * The shot display of a processing flow: a shot gather of the project in parts (SourcePanel groups it,
 * SelectableListPanel lists the parts, the part picked is drawn), the gather mode, the image export of
 * every shot through the flow with its options (the chart draws what the export draws while it runs),
 * the scan of the project's traces for candidate ensembles (the one picked is drawn), and the removal of
 * the gather's long curves. A drag on the chart moves its crosshair and draws the range from the gather's
 * start point to the pointer.
 */
public class ShotDisplayWidget extends JPanel implements ModeSource, OptionsWriter, Listener2, ActionListener, ChartModel {

    /**
     * Listeners of this widget, told after every mode change.
     */
    protected WeakListenerList notifier = new WeakListenerList();
    protected JComboBox<GatherMode> modeBox = new JComboBox<GatherMode>(GatherMode.values());
    /**
     * Replaced in the constructor by the first shot from ClipboardHost.
     */
    protected DataSet2 gather = new DataSet2();
    protected SourcePanel source = new SourcePanel();
    protected SelectableListPanel parts = new SelectableListPanel();
    protected LayerStack chart = new LayerStack();
    protected PlotItem plot = new PlotItem();
    protected CrosshairLayer cursor = new CrosshairLayer(this);
    protected MouseDragHandler cursorDrag = new MouseDragHandler();
    protected RangeSelectTool range = new RangeSelectTool();
    protected ImageExportPanel export = new ImageExportPanel();
    protected CrawlPanel scan = new CrawlPanel(true, false);
    protected BranchOptionsPanel curves = new BranchOptionsPanel();

    public ShotDisplayWidget(Mapper flow) {
        super(new BorderLayout());
        try {
            export.processor = flow;
            export.source = source;
            export.options = new ShotReceiverPanel();
            export.stage = new ObjectTablePanel();
            export.startPoint = new CheckedRangePanel("Trace positions", "Fixed");
            export.endPoint = new CheckedRangePanel("Times", "Fixed");
            export.filter = new ShotFilter();
            export.transform = new TraceTransform();
            export.modeSource = this;
            export.writer = this;
            // All of the export panel's links are set before its listeners are registered.
            export.registerListeners();

            FormPanel2 ranges = new FormPanel2(Orientation.Vertical, 3, null);
            ranges.addComponent(export.startPoint, 0);
            ranges.addComponent(export.endPoint, 0);
            ranges.addComponent(new SettingsPanel7(3, null, new FormModel()), 0);
            ranges.addSpacer(10);
            JTabbedPane tabs = new JTabbedPane();
            tabs.addTab("Gather", source);
            tabs.addTab("Parts", parts);
            tabs.addTab("Sorting", export.options);
            tabs.addTab("Styles", export.stage);
            tabs.addTab("Ranges", ranges);
            tabs.addTab("Export", export);
            tabs.addTab("Scan", scan);
            tabs.addTab("Curves", curves);
            add(modeBox, BorderLayout.NORTH);
            chart.addLayer(plot, -9999);
            chart.addLayer(cursor, -9999);
            chart.addTool(cursorDrag);
            chart.addTool(range);
            chart.setPreferredSize(new Dimension(600, 500));
            chart.getSettings().setMode(Basemap.Inverted);
            add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, tabs, chart), BorderLayout.CENTER);

            modeBox.addActionListener(this);
            source.getNotifier().addListener(this);
            parts.getNotifier().addListener(this);
            cursorDrag.addListener(this);
            scan.getRunner().addListener(this);
            // The gather is loaded only after every listener is attached.
            gather = ClipboardHost.firstShot();
            source.setSource(gather);
            curves.setDataSet(gather);
            show(gather);
            // A null event is passed because actionPerformed never reads it; the call pushes the
            // starting mode to every part.
            actionPerformed(null);
        } catch (Exception e) {
            // A failure is only logged, so the widget may be left partly built.
            ErrorLogger.log(e);
        }
    }

    public GatherMode getMode() {
        return (GatherMode) modeBox.getSelectedItem();
    }

    public WeakListenerList getNotifier() {
        return notifier;
    }

    public void setOptions(ChartOptions options) {
        // Replaces the plot's options without resetting the chart; the next show replaces them
        // again.
        plot.options = options;
    }

    /** A new gather mode. */
    public void actionPerformed(ActionEvent e) {
        source.setMode(getMode());
        export.options.setMode(getMode());
        curves.setPlotSettings(getMode());
        notifier.notifyListeners(this, null);
    }

    /** Draws the traces one unit apart. */
    protected void show(DataSet2 traces) {
        // Fresh options every time, so options from setOptions do not survive a new gather.
        plot.options = new ChartOptions();
        plot.options.setHeaderMode(HeaderMode.UniformSpacing);
        plot.options.setDataSet(traces);
        range.updateFromData(traces, "");
        // reset comes last, after the options and the range tool hold the new traces.
        chart.reset();
    }

    public void onEvent(Object sender, Object data) {
        try {
            if (sender == source) {
                parts.setData(source.getSummary(), false);
            } else if (sender == parts && parts.getSelectedIndex() >= 0) {
                show(source.getSummary().chunks.get(parts.getSelectedIndex()).data);
            } else if (sender == scan) {
                show(scan.getLogPanel());
            } else if (sender == cursorDrag) {
                // The crosshair takes the drag's data coordinates, and refresh redraws the chart
                // with them.
                cursor.scaleX = cursorDrag.dataX;
                cursor.scaleY = cursorDrag.dataY;
                chart.refresh();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
