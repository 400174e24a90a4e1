import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Holds the panels shown around a chart and switches their visibility. Framing a map view puts
 * the title above its chart, the side panel left of it, the control panel right and the legend
 * below; a rectangle dragged with the right button on the chart zooms into it.
 */
public class ChartOverlay extends JPanel implements Listener2 {

	public LayerStack topPanel;

	public LegendPanel legendPanel = new LegendPanel();

	public ZoomScrollBar axisPanel;

	public Transform plotArea;

	public SidePanel sidePanel = new SidePanel();

	public ControlPanel controlPanel = new ControlPanel();

	public JLabel titleLabel = new JLabel(strings[1], JLabel.CENTER);

	public JComponent extraComponent = null;

	public RectangleSelectionTool tooltipModel = new RectangleSelectionTool();

	public HeaderMode headerMode = HeaderMode.TraceHeader;

	public String title = strings[0];
	public String subtitle = strings[2];
	public int pickIndex = 0;
	public int pickCount = 0;
	public int pickMode = 0;

	public ChartOptions chartOptions = new ChartOptions();
	public MarkerOptions markerOptions = new MarkerOptions();
	public LineOptions lineOptions = new LineOptions();

	public Axis2 dataModel = new Axis2();

	protected DataSet2 chart;

	public ChartOverlay() {

		if (SelectableItem.flag) {
			AppContext.counter++;
		}
	}

	public void attachChart(DataSet2 c) {
		try {
			chart = c;
			controlPanel.a(c);
			sidePanel.a(c);
			chartOptions.setDataSet(c);
			markerOptions.setDataSet(c);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	/** Puts the chart of a map view, its zoom bars and the panels around it into this frame. */
	public void frame(MapView view) {
		try {
			topPanel = view.getLayerStack();
			axisPanel = view.xBar;
			plotArea = topPanel.getSettings();
			plotArea.setMode(Basemap.Inverted);
			PlotItem plot = new PlotItem();
			plot.options = chartOptions;
			chartOptions.setHeaderMode(HeaderMode.UniformSpacing);
			topPanel.addLayer(plot, 0);
			topPanel.addLayer(lineOptions, 1);
			topPanel.addTool(tooltipModel);
			tooltipModel.addListener(this);
			view.setScrollable(true, true);
			view.setPreferredSize(new Dimension(600, 500));
			setLayout(new BorderLayout());
			add(titleLabel, BorderLayout.NORTH);
			add(view, BorderLayout.CENTER);
			add(sidePanel, BorderLayout.WEST);
			add(controlPanel, BorderLayout.EAST);
			add(legendPanel, BorderLayout.SOUTH);
			setPanelsVisible(true, 1, true, true, true, true);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	/** A rectangle selected on the chart becomes its shown x and y ranges. */
	@Override
	public void onEvent(Object source, Object data) {
		RectangleSelectionTool r = tooltipModel;
		if (r.dragging || !r.selectionValid) {
			return;
		}
		topPanel.showRange(true, Math.min(r.startWorldX, r.endWorldX), Math.max(r.startWorldX, r.endWorldX));
		topPanel.showRange(false, Math.min(r.startWorldY, r.endWorldY), Math.max(r.startWorldY, r.endWorldY));
	}

	public DataSet2 getChart() {
		return chart;
	}

	public void hideAll() {

		topPanel.setVisible(false);

		titleLabel.setVisible(false);

		controlPanel.setVisible(false);

		sidePanel.setVisible(false);

		axisPanel.setVisible(false);

		legendPanel.setVisible(false);
	}

	public void setPanelsVisible(boolean visible,
								 int tools,
								 boolean sidePanel,
								 boolean controlPanel,
								 boolean legend,
								 boolean showTitle) {

		boolean debug = SelectableItem.flag;

		topPanel.setVisible(visible);

		titleLabel.setVisible(visible && showTitle);

		this.controlPanel.setVisible(visible && controlPanel);

		this.sidePanel.setVisible(visible && sidePanel && tools >= 1);

		axisPanel.setVisible(visible);

		legendPanel.setVisible(visible && legend);

		if (AppContext.counter != 0) {
			SelectableItem.flag = !debug;
		}
	}

	private static final String[] strings;
	// decodes the XOR-encoded string table
	static {
		String[] encoded = { "", "", "" };
		String[] decoded = new String[3];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				int key;
				switch (pos % 5) {
				case 0:
					key = 43;
					break;
				case 1:
					key = 56;
					break;
				case 2:
					key = 87;
					break;
				case 3:
					key = 106;
					break;
				default:
					key = 28;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ key);
			}
			decoded[n] = new String(chars).intern();
		}
		strings = decoded;
	}
}
