// Holds the state objects used by a BasicPickWidget_MultiplePanel.
public class MultiplePanelModel
{
	final BasicPickWidget_MultiplePanel panel;
	public int defaultIndex;

	public DataSet2 listA;
	public DataSet2 listB;
	public DataSet2 listC;

	public ProfileTree sortA;
	public ProfileTree sortB;
	public InputState nodeSet;
	public MouseButtonListener kindOne;
	public SortModel queueSet;
	public MouseButtonListener kindTwo;

	/**
	 * The constructor does not assign cache or helper, so they stay null until set from outside.
	 */
	public AppState cache;
	public Mapper helper;

	protected MultiplePanelModel(BasicPickWidget_MultiplePanel panel)
	{
		// The flag is read once, before any field is set, and that value alone decides whether the
		// count below changes.
		boolean toggle = GatherMode.trackInstances;
		this.panel = panel;
		defaultIndex = -9999;

		listA = new DataSet2();
		listB = new DataSet2();
		listC = new DataSet2();

		sortA = new ProfileTree();
		sortB = new ProfileTree(true);
		nodeSet = new InputState();
		kindOne = new MouseButtonListener(1);
		queueSet = new SortModel();
		kindTwo = new MouseButtonListener(2);

		if (toggle)
		{
			// Read, pre-increment and write back raise panelCount by one per model built while the
			// flag is on; for example, 4 becomes 5.
			int counter = AppContext.panelCount;
			AppContext.panelCount = ++counter;
		}
	}
}
