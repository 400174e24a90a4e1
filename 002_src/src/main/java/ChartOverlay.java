import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Holds the panels shown around a chart and switches their visibility.
 */
public class ChartOverlay {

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
