/**
 * model objects held for a multiple profile panel
 */
public class ProfilePanelModels {

	public int activeIndex;
	public DataSet2 pickedProfiles, unpickedProfiles, selectedProfiles;
	public ProfileTree profileTree, tempProfileTree; 
	public InputState resultModel;
	public MouseButtonListener filterView;
	public SortModel sortState;
	public MouseButtonListener previewView;
	public AppState profileTheme;
	public Mapper renderer;
	/**
	 * The owning panel is fixed at construction. profileTheme and renderer are not assigned here
	 * and stay null until they are set from outside.
	 */
	final BasicPickWidget_MultipleProfilePanel parentPanel;
	
	protected ProfilePanelModels(BasicPickWidget_MultipleProfilePanel panel) {
		parentPanel = panel;
		activeIndex = -9999;
		pickedProfiles = new DataSet2();
		unpickedProfiles = new DataSet2();
		selectedProfiles = new DataSet2();
		profileTree = new ProfileTree();
		// The temporary tree is built through the boolean constructor, unlike the main tree.
		tempProfileTree = new ProfileTree(true);
		resultModel = new InputState();
		filterView = new MouseButtonListener(1);
		sortState = new SortModel();
		previewView = new MouseButtonListener(2);
	}
	
}
