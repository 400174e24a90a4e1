/*
 * A vertical split pane pairs a left card toolbar (profile list, parameter form, sequence panel,
 * pick control) with a right tab pane (overview, picking map, profile chart and three detail
 * charts). When the profile list reports a new selection, the current profile is pushed into every
 * chart panel. Showing tab 1 or pressing refresh rebuilds the map layers for the current profile,
 * and a click in the map selects the nearest index entry and jumps to tab 0. The export button
 * fills a ComputeTask from the clamped form values and submits it, and every handler logs
 * exceptions instead of passing them on.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class LwrsWidget extends JSplitPane implements ItemListener, ActionListener, Listener2, ChartListener,
		ChangeListener, Describable {

	@Override
	public String getTitle() {
		return strings[0];
	}

	@Override
	public String getDescription() {
		return strings[1];
	}

	@Override
	public String getCategory() {
		return strings[1];
	}

	@Override
	public boolean isClosable() {
		return true;
	}

	/**
	 * Shared by profileChart and all three detail charts, so every chart reads the same cached
	 * results.
	 */
	protected ResultCache cache = new ResultCache();

	/**
	 * Queries the profile list on every call rather than storing the selection; any exception is
	 * printed and turned into a null result, which runAnalysis and exportResults check for before
	 * using it.
	 */
	public ProfileLine currentResult() {
		try {
			return profilePanel.getSelectedProfile();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	protected ProfileListPanel profilePanel;

	protected Toolbar cardPanel = new Toolbar();
	
	protected AppState sequencePanel;

	protected Mapper selectionModel;

	protected JTabbedPane tabPane = new JTabbedPane();

	protected PickControl pickControl;

	protected GridBuilder parameterForm;
	/**
	 * These initializers read strings, which the static block has already filled when the class
	 * loaded; the text each field starts with is what configureAssembler parses if the user leaves
	 * it alone.
	 */
	protected JTextField minLengthField = new JTextField(strings[8]);
	protected JTextField maxLengthField = new JTextField(strings[4]);
	protected JTextField countField = new JTextField(strings[5]);
	protected JTextField rangeStartField = new JTextField("");
	protected JTextField rangeEndField = new JTextField(strings[7]);
	protected JTextField ratioField = new JTextField("");
	protected JTextField offsetField = new JTextField(strings[6]);
	protected JTextField limitField = new JTextField(strings[8]);
	protected JTextField widthField = new JTextField(strings[9]);

	protected JButton diagramButton;

	protected OverviewPanel overviewPanel;

	protected ProfileChart profileChart;

	/**
	 * Replaced in createRightComponent, so refreshPanels iterates the list holding the three
	 * charts that were actually added as tabs.
	 */
	protected ArrayList<ProfileChart> detailPanels = new ArrayList<ProfileChart>();

	protected JButton refreshButton;
	protected MapView pickingPanel;
	protected JLabel statusLabel = new JLabel("", SwingConstants.LEFT);


	/**
	 * The left side must be built first, because createLeftComponent creates selectionModel and
	 * createRightComponent hands it to every ProfileChart; reversing the calls would give the
	 * charts null. A failure in either builder is logged and leaves that side of the pane unset.
	 */
	public LwrsWidget() {
		super(SwingConstants.VERTICAL);
		try {
			setLeftComponent(createLeftComponent());
			setRightComponent(createRightComponent());
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	protected JComponent createLeftComponent() {
		JComponent result = null;
		try {
			// The widget is passed in as listener, and onEvent(Object, Object) recognises
			// profilePanel as sender and refreshes all chart panels.
			profilePanel = new ProfileListPanel(false, this, 0);
			cardPanel.addCard(ButtonKind.Profile, profilePanel, strings[13]);

			sequencePanel = new AppState(strings[1], Status.Interactive);
			selectionModel = sequencePanel.getMapper();
			selectionModel.addListener(this);
			cardPanel.addCard(ButtonKind.Diagram, createDiagramPanel(), strings[12]);
			cardPanel.addCard(ButtonKind.Sequence, sequencePanel, strings[10]);
			pickControl = new PickControl();
			cardPanel.addCard(ButtonKind.PickControl, pickControl, strings[11]);
			result = cardPanel;

		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return result;
	}

	protected JComponent createRightComponent() {
		JComponent result = null;
		try {
			// Registered before any tab exists; adding the first tab selects index 0 and fires
			// stateChanged, which does nothing because only index 1 triggers analysis.
			tabPane.addChangeListener(this);

			overviewPanel = new OverviewPanel(null);
			tabPane.addTab(strings[23], overviewPanel);

			FormPanel2 mainForm = FormPanel2.create(3, null);
			FormPanel2 toolbar = mainForm.addPanel(3, null, 0);
			refreshButton = toolbar.addButton(strings[21], this, 0);
			toolbar.addComponent(statusLabel, 10);
			pickingPanel = new MapView(false);
			mainForm.addComponent(pickingPanel, 10);
			// This form lands at tab index 1, which stateChanged depends on; the overview at index
			// 0 is what selectNearestProfile switches back to.
			tabPane.addTab(strings[22], mainForm);

			profileChart = new ProfileChart(cache, null, selectionModel);
			tabPane.addTab(strings[24], profileChart);

			detailPanels = new ArrayList<ProfileChart>();
			// Adds three charts titled strings[25] followed by 1, 2 and 3, ending up at tab
			// indices 3 to 5.
			for (int i = 1; i <= 3; ++i) {
				ProfileChart panel = new ProfileChart(cache, null,
						selectionModel);
				detailPanels.add(panel);
				tabPane.addTab(strings[25] + Integer.toString(i),
						panel);
			}

			result = tabPane;
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return result;
	}

	protected JComponent createDiagramPanel() {
		JComponent result = null;
		try {
			FormPanel2 form = FormPanel2.create(4, null);
			form.addComponent(createParameterForm(), 0);

			JLabel label = new JLabel(strings[2]);
			label.setBorder(BorderFactory.createRaisedBevelBorder());
			label.setBackground(Color.yellow);
			form.addComponent(label, 0);
			diagramButton = form.addButton(strings[3], this, 0);

			form.addSpacer(10);
			result = form;
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return result;
	}

	protected JComponent createParameterForm() {
		JComponent result = null;
		try {
			// Rows are numbered by post-incrementing row from 0 to 8, so the order of these calls
			// is the on-screen order.
			GridBuilder form = new GridBuilder(0, strings[33]);
			int row = 0;
			form.addRow(row++, new JLabel(strings[31]),
					minLengthField);
			form.addRow(row++, new JLabel(strings[35]),
					maxLengthField);
			form.addRow(row++, new JLabel(strings[29]),
					countField);
			form.addRow(row++, new JLabel(strings[28]),
					rangeStartField);
			form.addRow(row++, new JLabel(strings[34]),
					rangeEndField);
			form.addRow(row++, new JLabel(strings[26]), ratioField);
			form.addRow(row++, new JLabel(strings[30]), widthField);

			form.addRow(row++, new JLabel(strings[27]), offsetField);
			form.addRow(row++, new JLabel(strings[32]), limitField);
			result = form;
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return result;
	}

	protected void configureAssembler(Assembler assembler) {
		try {
			assembler.useDefaults = false;

			// Each upper value gets its lower value plus 100 as a limit, so the lower field must
			// be read first; for example a minimum length of 1000 gives the maximum a lower limit
			// of 1100.
			double fixed = CursorUi.clampDoubleField(offsetField, 0.0, 0.0, 25000.0);
			double spread = CursorUi.clampDoubleField(limitField, 0.0, fixed + 100.0, 30000.0);
			assembler.setOffsetRange(fixed, spread);

			double min = CursorUi.clampDoubleField(minLengthField, 1000.0, 10.0, 25000.0);
			double max = CursorUi.clampDoubleField(maxLengthField, 7000.0, min + 100.0, 30000.0);
			int count = CursorUi.clampIntField(countField, 50, 20, 200);
			assembler.setLengthRange(min, max);
			assembler.setCount(count);

			// min and max are reused for the third range; the previous length values were already
			// passed to setLengthRange.
			min = CursorUi.clampDoubleField(rangeStartField, 100.0, 0.0, 3000.0);
			max = CursorUi.clampDoubleField(rangeEndField, 2000.0, min + 100.0, 100000.0);
			double ratio = CursorUi.clampDoubleField(ratioField, 8.0, 1.0, 32.0);
			assembler.setRange(min, max);
			assembler.setRatio(ratio);
			assembler.setWidth(CursorUi.clampDoubleField(widthField, 25.0, 5.0, 200.0));
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public void stateChanged(ChangeEvent ev) {
		try {
			System.out.println(strings[14] + tabPane.getSelectedIndex());
			// Only index 1, the picking map, triggers a rebuild; the index is also printed on
			// every tab change.
			if (tabPane.getSelectedIndex() == 1) {
				runAnalysis();
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public void actionPerformed(ActionEvent ev) {
		try {
			if (ev.getSource() == diagramButton) {
				exportResults();
			} else if (ev.getSource() == refreshButton) {
				runAnalysis();
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/**
	 * The layer stack is reset and emptied on each run so layers never pile up across refreshes.
	 * Three checks each leave a red status text and an empty map. Only when a profile has
	 * available samples and at least one active index entry are its sample matrix, index table and
	 * the pick tool added. The mode and refresh run in every case, so the map is always redrawn.
	 */
	public void runAnalysis() {
		try {
			statusLabel.setText(" ");
			statusLabel.setForeground(Color.red);
			ProfileLine profile = currentResult();
			pickingPanel.setTitle(strings[17]);
			LayerStack stack = pickingPanel.getLayerStack();
			stack.reset();
			stack.clearLayers();
			stack.clearListeners();
			// Created once and reused, so the widget is registered on it only a single time no
			// matter how often the map is rebuilt.
			if (pickState == null) {
				pickState = new MouseButtonListener(1);
				pickState.addListener(this);
			}
			if (profile == null) {
				statusLabel.setText(strings[15]);
			} else if (!profile.getSampleRange().isAvailable()) {
				statusLabel.setText(strings[16]);
			} else if (profile.getIndexTable().countActive() < 1) {
				statusLabel.setText(strings[18]);
			} else {
				stack.addLayer(profile.buildSampleMatrix(), -9999);
				stack.addLayer(profile.getIndexTable(), -9999);
				stack.addTool(pickState);
			}
			stack.getSettings().setMode(Basemap.Inverted);
			stack.refresh();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}

	}

	/**
	 * Picks the index entry whose position is closest to the last click; entries with no samples
	 * get 10 added to their distance. For a click at x 50, an entry at 45 with count 0 scores 15
	 * and one at 60 with count 3 scores 10, so the second wins. The strict comparison keeps the
	 * earlier index on ties, and an empty table leaves best at 0.
	 */
	protected void selectNearestProfile() {
		try {
			ProfileLine result = currentResult();
			IndexTable positions = result.getIndexTable();
			int mouseX = pickState.x;
			int best = 0;
			int bestDelta = 100000;
			for (int k=0; k<positions.size(); ++k) {
				IndexEntry pos = positions.get(k);
				int d = Math.abs(pos.position - mouseX);
				// entries without samples are only picked when nothing closer exists
				if (pos.getCount() < 1) d += 10;
				if (d < bestDelta) {
					best = k;
					bestDelta = d;
				}
			}
			overviewPanel.selectProfile(best);
			// Shows the overview tab so the newly selected profile is visible.
			tabPane.setSelectedIndex(0);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	protected MouseButtonListener pickState;

	/**
	 * Stops with an error dialog when there is no selected profile or it has no points; otherwise
	 * the assembler is filled from the form, the mapper is prepared and attached, and the task is
	 * handed to the application context.
	 */
	public void exportResults() {
		try {
			ComputeTask task = new ComputeTask();
			task.source = currentResult();
			if (task.source == null) {
				JOptionPane.showMessageDialog(null, strings[20], "", JOptionPane.ERROR_MESSAGE);
				return;
			}
			if (task.source.getPointCount() < 1) {
				JOptionPane.showMessageDialog(null, strings[19], "", JOptionPane.ERROR_MESSAGE);
				return;
			}
			configureAssembler(task.assembler);
			selectionModel.prepare();
			task.mapper = selectionModel;
			AppContext.getInstance().submit(task);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public void itemStateChanged(ItemEvent arg0) {
	}

	/**
	 * Asks currentResult separately for each panel, so every panel gets whatever the list reports
	 * at that moment, null included.
	 */
	public void refreshPanels() {
		try {
			overviewPanel.setProfile(currentResult());
			profileChart.setProfile(currentResult());
			for (ProfileChart panel : detailPanels) {
				panel.setProfile(currentResult());
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Only the semblance-recomputed event refreshes the panels; all other event types are ignored.
	 */
	public void onEvent(EventType eventCode, Object sender, Object data) {
		try {
			if (eventCode == EventType.ProfileSemblanceRecomputed) {
				refreshPanels();
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Dispatches by sender identity: a click from the pick listener selects a profile, a change
	 * from the profile list refreshes the charts.
	 */
	public void onEvent(Object sender, Object flags) {
		try {
			if (sender == pickState) {
				selectNearestProfile();
			} else if (sender == profilePanel) {
				refreshPanels();
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	
	private static final String[] encodedStrings = { "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "", "", "", "", "" };
	private static final String[] strings;
	// the texts are stored XOR-encoded and decoded once when the class loads
	static {
		// Must equal the number of entries in encodedStrings, or the loop reads past the array or
		// leaves slots null.
		int length = 36;
		final String[] decrypted = new String[length];
		for (int k=0; k<length; ++k) {
			final String text = encodedStrings[k];
			final char[] chars = text.toCharArray();
			for (int i=0; i < chars.length; i++) {
				chars[i] ^= (i%5==1 ? 118 : i%5==0 ? 108 : i%5==2 ? 56 : i%5==3 ? 57 : 87);
			}
			// Each text is interned once here, and the resulting array serves every instance.
			decrypted[k] = (new String(chars)).intern();
		}
		strings = decrypted;
	}
}
