/*
 * Builds the project workspace as a horizontal split pane and reacts to its controls. The left
 * side holds two tabs: a project panel (recent-project box, command buttons, project tree, and the
 * top chart with a drag-line tool) and an options panel (segment count, auto-update, interpolation
 * mode and interval). The right side holds the bottom chart and the segment list. Each finished
 * drag on the top chart interpolates the next active segment layer, cycling through them. A click
 * on an elevation or velocity node in the tree opens a pick dialog, applies the pick to the
 * project and re-interpolates every segment. The loading flag makes the pane ignore recent-box
 * notifications while it changes that box itself.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.tree.TreePath;

/**
 * Main split pane holding the project tree, the two profile charts, the
 * segment list and the option panels.
 */
public class ProjectSplitPane extends JSplitPane implements
Describable,
	ActionListener, 
	ChartListener,
	Listener2, 
	ItemListener, 
	ChangeListener,
	MouseListener, 
	ProjectChangeListener 
{


	/**
	 * Describable metadata is read from the string table.
	 */
	@Override
	public String getTitle() {
		return STRINGS[59];
	}
	
	@Override
	public String getDescription() {
		return STRINGS[47];
	}

	@Override
	public String getCategory() {
		return STRINGS[0];
	}

	/**
	 * Reports the pane as not closable.
	 */
	@Override
	public boolean isClosable() {
		return false;
	}
	
	
	/**
	 * Shared by runImport and setProject. setProject clears wizard, so the next import builds a
	 * new importer for the new project.
	 */
	StaticCorrection importer;
	WizardDialog wizard;
	protected MapView primaryChart;
	protected MapView secondaryChart;
	protected JTree projectTree;
	/**
	 * The top chart carries the selection tool and the active segment overlays. The bottom chart
	 * only reloads and repaints.
	 */
	protected ProfilePanel topChart = new ProfilePanel(true, false);
	protected ProfilePanel bottomChart = new ProfilePanel(false, true);
	protected DragLineTool selection = new DragLineTool();
	/**
	 * Replaced in createRightComponent by a four-segment list before any other code reads it.
	 */
	protected SegmentList segmentList = new SegmentList(3);
	AppConfig project;
	ProjectTreeModel treeModel;
	protected JButton openButton;
	protected ChoiceBox recentList = new ChoiceBox();
	/**
	 * Starts true, so recent-box notifications are ignored until reloadRecent finishes.
	 */
	protected boolean loading = true;


	/**
	 * Builds the right side first and the left side second. The left side creates projectTree and
	 * fills segmentCombo, and the later steps need both: loadLastProject reaches projectTree
	 * through setProject, and the last step reads the combo. If any step throws, the exception is
	 * logged and the remaining steps are skipped.
	 */
	public ProjectSplitPane() {
		super(JSplitPane.HORIZONTAL_SPLIT);
		try {
			setRightComponent(createRightComponent());
			setLeftComponent(createLeftComponent());
			EventBus.getInstance().addListener(this);
			reloadRecent();
			loadLastProject();
			// The combo was set to index 2 before its listener was attached, so this explicit call
			// is what makes three segments active at startup.
			segmentList.setCount(segmentCombo.getSelectedIndex() + 1); // number of segments to activate
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Opens the ASCII import widget.
	 */
	protected void openAsciiImporter() throws Exception {
		// Failures are logged here and not rethrown, so actionPerformed never sees them despite
		// the throws clause.
		try {
			AppContext.getInstance().getController().openWidget(AsciiImportWidget.class.getName(), STRINGS[31], STRINGS[30], false);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Loads the project currently selected in the recent projects box.
	 */
	protected void loadLastProject() {
		try {
			// A null or empty selection leaves the current project unchanged.
			String filename = recentList.getSelected();
			if (filename == null)
				return;
			if (filename.length() < 1)
				return;
			setProject(new AppConfig(filename));
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Re-interpolates every segment layer with its stored bounds and redraws it.
	 */
	protected void updateSegments() {

		// Each layer is re-interpolated with its own stored start and end points rather than the
		// current selection, so existing segments follow changed project data. The loop covers
		// every layer, not only the active ones.
		try {
			int count = segmentList.layers.size();
			// Read with the same clampDoubleField arguments as in advanceSegment, so both paths
			// interpolate with the same interval.
			double interval = CursorUi.clampDoubleField(scaleField, 100, 1, 10000);
			for (int i = 0; i < count; i++) {
				InterpolatedVelocityLayer t = segmentList.layers.get(i);
				t.interpolate(project, t.startX, t.startY, t.endX,
					t.endY, 
					this.modeRadioB.isSelected(), 
					interval);
				// panels is indexed in step with layers.
				segmentList.panels.get(i).getLayerStack().refresh();
			}

		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	
	/**
	 * Re-interpolates the current segment layer with the bounds of the selection,
	 * refreshes the top chart and moves on to the next segment layer.
	 */
	protected void advanceSegment() {

		try {
			// A negative index is raised to 0 before use.
			while (segmentIndex < 0)
				segmentIndex++;
			// Wraps after the last active segment. With combo index 2, drags fill layers 0, 1 and
			// 2, then index 3 wraps back to 0.
			if (segmentIndex > segmentCombo.getSelectedIndex())
				segmentIndex = 0;
			InterpolatedVelocityLayer t = segmentList.layers.get(segmentIndex);
			double interval = CursorUi.clampDoubleField(scaleField, 100, 1, 10000);
			// The dragged line runs from the drag's start point to its current point, both in
			// model coordinates.
			t.interpolate(project, selection.startModelX, selection.startModelY,
				selection.currentModelX, selection.currentModelY, 
				this.modeRadioB.isSelected(), 
				interval);
			segmentList.panels.get(segmentIndex).
			getLayerStack().refresh();
			refreshSelectedList();
			// Incremented only after a successful interpolation, so the next drag fills the next
			// layer.
			segmentIndex++;
			topChart.chartPanel.getLayerStack().repaint();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	
	/**
	 * Change notification from the recent project box or from the selection tool.
	 */
	public void onEvent(Object source, Object data) {

		// Both checks run, but a given source matches at most one of them.
		try {
			if (source == recentList) {
				// Skipped while the pane itself is changing the box contents or selection, which
				// would otherwise trigger a second load.
				if (loading)
					return;
				loadLastProject();
			}
			// Acts only when a drag has ended and has not been consumed.
			if (source == selection)
				if (selection.dragActive == false)
					if (selection.consumed == false) {
						advanceSegment();
					}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}


	/**
	 * Shows a message and opens the last file recorded in the application
	 * context if it is valid.
	 */
	void openLastFile() {
		try {
			// The message dialog is built before the file check, so it appears even when no file
			// is opened.
			new MessageDialog(null,
				STRINGS[32]);
			String filename = AppContext.getInstance().lastFile;
			if (AppConfig.isValid(filename)) {
				setProject(new AppConfig(filename));
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}

	}


	/**
	 * Makes the given configuration the current project and shows it in the tree and charts.
	 * @param configuration the project to show
	 */
	protected void setProject(AppConfig configuration) {

		// Passing the current project returns at once, so it is never closed and reopened.
		try {
			if (configuration == project)
				return;
			if (project != null) {
				// The old project is closed before the field is replaced.
				project.close();
			}
			project = configuration;
			// Discarding the wizard makes the next runImport build a new importer bound to the new
			// project.
			if (wizard != null)
				wizard.dispose();
			wizard = null;
			treeModel = new ProjectTreeModel(configuration);
			// Registers for tree-refresh notifications, which arrive in onTreeRefresh.
			this.project.addListener(this);
			projectTree.setModel(treeModel);
			topChart.loadSource(configuration);
			bottomChart.loadSource(configuration);

		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}

	}


	/**
	 * Asks the user for a project file, selects it in the recent projects box
	 * and makes it the current project.
	 */
	protected void openProjectFile() {
		// Nothing changes if the dialog is cancelled.
		try {
			ParameterDialog box = new ParameterDialog();
			box.showDialog();
			if (!box.isConfirmed()) {
				return;
			}

			AppConfig csettings = new AppConfig(box.getSelectedPath());
			// reloadRecent sets loading back to false when it finishes, so the flag is raised
			// again around the select call. That stops onEvent from loading the file a second
			// time; setProject then loads it directly.
			reloadRecent();
			loading = true;
			recentList.select(csettings.getFileName());
			loading = false;
			setProject(csettings);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}


	
	/**
	 * No change events are handled.
	 */
	@Override
	public void stateChanged(ChangeEvent event) {	}


	/**
	 * Passes the segment layers that are active in the segment count box to the top chart.
	 */
	protected void refreshSelectedList() {

		// Layers 0 through the combo's selected index are passed to the chart. Index 2 gives three
		// overlays. Failures are logged and the overlays are left unchanged.
		int i = 0;
		try {
			ArrayList<InterpolatedVelocityLayer> active = new ArrayList<InterpolatedVelocityLayer>();
			while (i <= segmentCombo.getSelectedIndex()) {
				active.add(segmentList.layers.get(i));
				i++;
			}
			topChart.setOverlays(active);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	
	
	@Override
	public void itemStateChanged(ItemEvent event) {
		try {
			// Events from any other item source are ignored.
			if (event.getSource() != segmentCombo)
				return; // only the segment count box is handled
			// Restarts the cycle, so the next drag fills the first segment.
			segmentIndex = 0;
			segmentList.setCount(segmentCombo.getSelectedIndex() + 1); // number of segments to activate
			refreshSelectedList();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	
	protected DataSource getPlotOptions() {

		// Returns null if the lookup fails.
		try {
			return AppContext.getInstance().getDataSource();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return null;
	}
	
	
	
	public void onEvent(EventType type, Object source, Object data) {

		try {
			// ProjectPolygonModified is the only event type handled. The export-button branch of
			// actionPerformed posts it.
			if (type == EventType.ProjectPolygonModified) {
				topChart.refresh();
				bottomChart.refresh();
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	

	@Override
	public void actionPerformed(ActionEvent event) {
		try {
			// Each handled button matches one source, so at most one branch runs.
			if (this.openButton == event.getSource()) {
				openProjectFile();
				return;
			}
			// addButton opens the ASCII importer, and removeButton runs the static correction
			// wizard.
			if (event.getSource() == this.addButton) {
				openAsciiImporter();
			}
			if (event.getSource() == this.removeButton) {
				runImport();
			}
			if (event.getSource() == this.exportButton) {
				// Clears the shared polygon, refreshes the context, then posts the event that
				// leads to both charts refreshing.
				AppContext.getInstance().getPolygon().clear();
				
				AppContext.getInstance().refresh();
				EventBus.post(EventType.ProjectPolygonModified, this, null);
			}
			if (event.getSource() == this.autoCheck) {
				segmentList.setAutoUpdate(this.autoCheck.isSelected());
			}
			if (event.getSource() == this.importButton) {
				// The entered name and value are added to the project only if the dialog is
				// confirmed.
				NamePromptDialog dlg = new NamePromptDialog(this.project);
				dlg.showDialog();
				if (dlg.isConfirmed()) {
					String name = dlg.getEnteredName();
					String s = dlg.getEnteredValue();
					project.addEntry(name, s);
				}
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);

		}
	}
	
	
	protected JComponent createLeftComponent() {

		// On failure this returns null, and that null becomes the left component.
		try {
		 JTabbedPane mainTabs = new JTabbedPane();
		 JComponent projectComponent = createTreePanel();
		 mainTabs.addTab( STRINGS[58],projectComponent);
		 JComponent settings = createOptionsPanel();  
			mainTabs.addTab( STRINGS[33], settings);
			return mainTabs;				
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return null;
	}
	

	protected JComponent createRightComponent() {

		try {
		 // The bottom chart's layer stack is activated when the tab is built.
		 JTabbedPane tabs = new JTabbedPane();
		 tabs.addTab(STRINGS[34],this.bottomChart);
		 bottomChart.chartPanel.getLayerStack().activate();
		 
			// Four segment panels, matching segmentCount and the four combo entries.
			int segments = 4;
		 segmentList = new SegmentList(segments);
		tabs.addTab(STRINGS[33], segmentList); 
		 return tabs;				
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return null;
	}
	


    protected JComponent createSettingsPanel() {

        try {
            // Option form with three radio choices in one group, each paired with its own text
            // field.
            FormPanel2 panel = FormPanel2.create(0, null);



            optionGroup.add(optionRadioA);
            optionGroup.add(optionRadioB);
            optionGroup.add(optionRadioC);

            // Radio A starts selected, so fieldC is enabled while fieldA and fieldB start
            // disabled.
            optionRadioA.setSelected(true);
            optionRadioA.addActionListener(this);
            optionRadioB.addActionListener(this);
            optionRadioC.addActionListener(this);



            GridBuilder t = panel.addGrid(3,
                    STRINGS[57],
                    0);

            int r = 0;

            t.addRow(r++, this.optionRadioA,
                    fieldC);
            t.addRow(r++, this.optionRadioB,
                    fieldA);
            t.addRow(r++, this.optionRadioC, fieldB);
            fieldC.setEnabled(this.optionRadioA.isSelected());
            fieldA.setEnabled(this.optionRadioB.isSelected());
            fieldB.setEnabled(this.optionRadioC.isSelected());






            t = panel.addGrid(0, STRINGS[55],
                    0);
            int row = 0;
            t.addRow(row++, new JLabel(STRINGS[37]),
                    fieldD);

            t.addRow(row++, new JLabel(STRINGS[54]),
                    fieldE);


            // Two sub-panels share the same title string, one for each flag checkbox and value
            // field.
            String labelText = STRINGS[53];
            FormPanel2 group = panel.addPanel(0, STRINGS[56], 0);


            group.addComponent(new JLabel(labelText, JLabel.CENTER), 0);
            group.addComponent(flagCheckB, 0);
            flagCheckB.setSelected(true);
            group.addLabeled(new JLabel(STRINGS[50]), 0,
                    valueFieldB, 10);

            labelText = STRINGS[49];
            group = panel.addPanel(0, STRINGS[56], 0);

            group.addComponent(new JLabel(labelText, JLabel.CENTER), 0);

            group.addComponent(flagCheckC, 0);
            flagCheckC.setSelected(false);
            group.addLabeled(new JLabel(STRINGS[51]), 0,
                    valueFieldC, 10);

            panel.addLabeled(new JLabel(STRINGS[48]), 0,
                    nameField, 10);
            panel.addComponent(flagCheckA, 0);


            // The button is stored and registers this pane as its action listener.
            this.applyButton = panel.addButton(STRINGS[52], this, 0);

            panel.addComponent(statusLabel, 0);
            panel.addSpacer(10);
			return panel;	
        } catch (Exception exception) {

            ErrorLogger.log(exception);
        }
        return null;

    }
    
	

	
	/**
	 * Fields of the option forms, created with the instance and filled into panels by the builder
	 * methods.
	 */
	protected JButton applyButton;
	
	protected ButtonGroup optionGroup = new ButtonGroup();
	
	protected JRadioButton optionRadioA = new JRadioButton(STRINGS[18]);
	
	protected JRadioButton optionRadioB = new JRadioButton(STRINGS[14]);
	
	protected JRadioButton optionRadioC = new JRadioButton(STRINGS[15]);
	
	protected JLabel statusLabel = new JLabel(" ");
	
	protected JTextField nameField = new JTextField(STRINGS[27]);
	
	protected JTextField fieldA = new JTextField(STRINGS[25]);
	
	protected JTextField fieldB = new JTextField(STRINGS[21]);
	
	protected JTextField fieldC = new JTextField(STRINGS[20]);
	
	protected JTextField fieldD = new JTextField(STRINGS[22]);
	
	protected JTextField fieldE = new JTextField(STRINGS[29]);
	
	protected JCheckBox flagCheckA = new JCheckBox(STRINGS[23]);
	
	protected JCheckBox flagCheckB = new JCheckBox(STRINGS[16]);
	
	protected JTextField valueFieldB = new JTextField("");
	
	protected JCheckBox flagCheckC = new JCheckBox(STRINGS[28]);
	
	protected JTextField valueFieldC = new JTextField(STRINGS[19]);
	/**
	 * The mode radios' group is set up in createOptionsPanel. Whether modeRadioB is selected is
	 * the flag passed to every interpolate call.
	 */
	protected JRadioButton modeRadioA = new JRadioButton(STRINGS[13]);
	protected JRadioButton modeRadioB = new JRadioButton(STRINGS[24]);
	protected ButtonGroup modeGroup = new ButtonGroup();
	protected JTextField scaleField = new JTextField(STRINGS[26]);
	/**
	 * Number of entries offered in segmentCombo.
	 */
	protected int segmentCount = 4;
	/**
	 * Index of the segment layer the next finished drag will fill.
	 */
	protected int segmentIndex = 0;
	protected JComboBox<String> segmentCombo = new JComboBox<String>();
	protected JCheckBox autoCheck = new JCheckBox(STRINGS[17]);
	
	protected JComponent createOptionsPanel() {

		try {
			JPanel panel = new JPanel();
			panel.setLayout(new BorderLayout());
			FormPanel2 preferences = new FormPanel2(Orientation.Vertical,
					3, null);
			
			
			// Adds one entry per possible count, from 1 to segmentCount. Selected index i
			// therefore means i + 1 active segments.
			for (int i = 1; i <= segmentCount; i++) {
				String s = Integer.toString(i) + STRINGS[10];
				segmentCombo.addItem(s);
			}
			
			// Set before the item listener is attached, so building the panel fires no
			// itemStateChanged.
			segmentCombo.setSelectedIndex(2);
			

			segmentCombo.addItemListener(this);
			
			preferences.addComponent(segmentCombo,
					0);

			preferences.addComponent(this.autoCheck, 0);
			// Starts selected. The checkbox's action event later passes its state to the segment
			// list.
			autoCheck.setSelected(true);
			autoCheck.addActionListener(this);
			
			GridBuilder t = preferences.addGrid(
					3,
					STRINGS[11],
					0);
			
			int r = 0;
			t.addRow(r++, this.modeRadioA,
					this.modeRadioB);

			t.addRow(r++, new JLabel(STRINGS[9]),
					this.scaleField);

			modeGroup.add(modeRadioA);
			modeGroup.add(modeRadioB);
			// Mode B is the default.
			modeRadioB.setSelected(true);
			
			ComponentFonts.applyFont(preferences, -2,
					null, true);
			// The string is used as the BorderLayout constraint.
			panel.add(preferences,
					STRINGS[12]);

			return panel;

		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return null;
	}


	/**
	 * The buttons are created in createTreePanel and matched by identity in actionPerformed.
	 */
	JScrollPane treeScroll;
	
	JButton addButton;
	
	JButton removeButton;
	
	JButton importButton;
	
	JButton exportButton;
	
	/**
	 * Sets up the project panel: the recent project box, the command buttons,
	 * the project tree and, below them, the top chart with the selection tool.
	 */
	protected JComponent createTreePanel() {
		try {
			JSplitPane widget = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
			FormPanel2 buttons = FormPanel2.create(0,
					 null);
			
			FormPanel2 top = buttons
					.addPanel(0,
					STRINGS[1],
							0);
			// Recent-box notifications are delivered to onEvent(Object, Object).
			top.addComponent(this.recentList, 10);
			this.recentList.getNotifier().addListener(this);
			this.openButton = top.addButton(STRINGS[5],
			this, 0);
			FormPanel2 commands = FormPanel2
					.createBar(0,
							 null);
			this.addButton = commands.addButton(
			STRINGS[7], this, 1);
			this.removeButton = commands.addButton(
			STRINGS[8],
					this, 1);
			this.importButton = commands.addButton(
			STRINGS[3],
							this, 1);
			this.exportButton = commands.addButton(
			STRINGS[4],
							this, 0);
			// Shows the instrument table of whatever project is current when the button is
			// pressed.
			commands.addButton("Instruments", e -> javax.swing.JOptionPane.showMessageDialog(this, new InstrumentTablePanel(project)), 0);
			buttons.addComponent(commands, 0);
			JLabel comment = new JLabel(
			STRINGS[2],
					JLabel.LEFT);
			comment.setForeground(Color.blue);
			comment.setBorder(BorderFactory
					.createRaisedBevelBorder());
			buttons.addComponent(comment, 0);
			JLabel instructions = new JLabel(
			STRINGS[6],
							JLabel.LEFT);
			instructions.setForeground(Color.blue);
			instructions.setBorder(BorderFactory
					.createRaisedBevelBorder());
			buttons.addComponent(instructions, 0);
			
			// Until setProject runs, the tree shows the model of an AppConfig made with no file
			// name.
			AppConfig meta = new AppConfig();
			ProjectTreeModel model = new ProjectTreeModel(meta);
			this.projectTree = new JTree();
			this.projectTree.setModel(model);
			// Tree clicks go to mouseClicked.
			this.projectTree.addMouseListener(this);
			this.treeScroll = new JScrollPane(this.projectTree);
			buttons.addComponent(this.treeScroll, 10);
			widget.setTopComponent(buttons);
			widget.setBottomComponent(this.topChart);
			widget.setOneTouchExpandable(true);
			widget.setDividerLocation(0.5);
			
			// The drag-line tool is installed on the top chart, and its notifications reach
			// onEvent, which drives advanceSegment.
			topChart.chartPanel.getLayerStack().activate();
			topChart.chartPanel.getLayerStack().addTool(selection);
			selection.addListener(this);

			return widget;

		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return null;
	}

	
	protected void reloadRecent() {

		try {
			
			// Raised while the items are replaced, so the resulting notifications do not load a
			// project.
			this.loading = true;
			ArrayList projects = AppConfig.listRecent();
			this.recentList
		
					.setItems(projects);
			this.loading = false;
		} catch (Exception exception) {
			ErrorLogger.log(exception);
		}

	}
	
	/**
	 * Collects the static correction settings through a wizard, applies them
	 * to the project and writes a summary to the report.
	 */
	protected void runImport() {

		// The first call builds the importer and a four-page wizard. Later calls reuse them and
		// reset and reload the importer instead.
		try {
			if (wizard == null) {
			importer = new StaticCorrection(this.project);
			ArrayList<WizardPage> pages = new ArrayList<WizardPage>();
			NameEntryPanel nameEntryPanel = new NameEntryPanel(importer);
			ImportStepB step2 = new ImportStepB(importer);
			ConfigPanel configPanel = new ConfigPanel(importer);
			ImportStepD step4 = new ImportStepD(importer);
			
			
			pages.add(new WizardPage(nameEntryPanel,  STRINGS[46],
			STRINGS[45]));
			pages.add(new WizardPage(step2,  STRINGS[41],
			STRINGS[40]));
			pages.add(new WizardPage(configPanel, STRINGS[37],
			STRINGS[43]));
			pages.add(new WizardPage(step4,
					STRINGS[42],
			STRINGS[38]));

			wizard = new WizardDialog(pages, STRINGS[36],
					600, 550);
			} else {
				importer.reset();
				importer.reload();
			}
			this.wizard.showDialog();
			// If the wizard is not finished, nothing is applied or reported.
			if (this.wizard.finished == false)
				return;
			
			importer.applyCorrections();
			
			this.bottomChart.loadSource(this.project);
			this.topChart.loadSource(this.project);
			// The output column name is used as both the entry's name and its value.
			this.project.addEntry(importer.outputColumn, importer.outputColumn);
			AppContext.getInstance().getReportPanel().getReport().begin(STRINGS[44] +  importer.outputColumn);
			AppContext.getInstance().getReportPanel().getReport()
			.addLine(importer.describeDatum());
			AppContext.getInstance().getReportPanel().getReport()
			.addLine(importer.describeElevationMode());
			AppContext.getInstance().getReportPanel().getReport()
			.addLine(importer.describeReferenceVelocity());
			
			// Adds a smoothing line only for the ZeroMean and TieToAnother modes. The report is
			// ended in every case.
			if (importer.smoothingMode == SmoothingMode.ZeroMean)
				AppContext.getInstance().getReportPanel().getReport()
				.addLine(STRINGS[35]);
			if (importer.smoothingMode == SmoothingMode.TieToAnother)
				AppContext.getInstance().getReportPanel().getReport()
				.addLine(STRINGS[39] + importer.tieName);
				
				AppContext.getInstance().getReportPanel().getReport().end();
			

			
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}

	}

	
	
	@Override
	public void mouseClicked(MouseEvent event) {

		// An exception from an empty tree or a missing path is caught and logged.
		try {
			event.getLocationOnScreen();
			Point mouse = event.getPoint();
			
			// Takes the row nearest the click, so a click below the last row still selects that
			// row.
			TreePath path = projectTree.getClosestPathForLocation(mouse.x, mouse.y);
			Object selectionNode = path.getLastPathComponent();
			if (selectionNode == null)
				return;
			
			ColumnBinding channel = null;

			if (selectionNode instanceof ColumnBinding) {
				channel = (ColumnBinding) selectionNode;
			}
			
			// Tooltip nodes lead to their underlying column binding.
			if (selectionNode instanceof TooltipFormatter) {
				channel = ((TooltipFormatter) selectionNode).getDataSource();
			}
				
			if (channel == null)
				return;
			
			// Only elevation and velocity columns can be picked.
			if (channel.getSource() != SeriesTitle.Elevation
					&& channel.getSource() != SeriesTitle.Velocity)
				return;
			
			PointPickDialog popup = new PointPickDialog(channel, this.project);
			
			popup.showDialog();
			boolean isok = popup.isConfirmed();

			if (isok) {
				double value = popup.getValue();
				Instrument instrument = channel.getSchema();
				SettingsRecord record = popup.getRecord();
				this.project.applyPick(record, instrument, channel, value);
				bottomChart.chartPanel.repaint();
				topChart.chartPanel.repaint();
				// Once the pick is applied to the project, every segment is re-interpolated so it
				// reflects the new values.
				updateSegments();
			}

		} catch (Exception exception) {
		  ErrorLogger.log(exception);
		}

	}

	
	
	@Override
	public void mousePressed(MouseEvent event) {

	}
	
	@Override
	public void mouseReleased(MouseEvent event) {

	}
	
	@Override
	public void mouseEntered(MouseEvent event) {

	}
	
	@Override
	public void mouseExited(MouseEvent event) {

	}

	
	
	@Override
	public void onTreeRefresh(Object source, String message) {
	
		try {
			// Setting the same model again rebuilds the tree view from the project.
			this.projectTree.setModel(treeModel);
			// The row count is read once, before any expansion. The loop therefore visits that
			// many rows in the current numbering, and expanding a row shifts the rows after it
			// down.
			int rows = projectTree.getRowCount();
			for (int i = 0; i < rows; i++)
				projectTree.expandRow(i);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	
	
	/**
	 * Filled during class initialization, before any instance field initializer that reads it
	 * runs.
	 */
	private static final String[] STRINGS;
	static {
		String[] encoded = {
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", ""
		};
		STRINGS = new String[60];
		// Each entry is decoded and stored at the same index.
		for (int index = 0; index < encoded.length; index++) {
			STRINGS[index] = decode(encoded[index]);
		}
	}

	/**
	 * XORs each character with a key that repeats every five characters.
	 */
	private static String decode(String value) {
		// The character at index sf uses the key chosen by sf % 5. For example, index 7 uses the
		// key of case 2. Because XOR is its own inverse, running decode on its result gives back
		// the input.
		char[] c = value.toCharArray();
		for (int sf = 0; sf < c.length; sf++) {
			int key;
			switch (sf % 5) {
			case 0: key = 'I'; break;
			case 1: key = '9'; break;
			case 2: key = 'D'; break;
			case 3: key = 'e'; break;
			default: key = 'Z'; break;
			}
			c[sf] = (char) (c[sf] ^ key);
		}
		// Interned, so equal decoded strings share one instance.
		return new String(c).intern();
	}
	
	
}
