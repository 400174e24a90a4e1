/*
 * Shows two data series next to each other for comparison: a horizontal split pane holds the
 * controls on the left and a ComparePanel canvas on the right. setModel stores the model and calls
 * refreshStatus, which sets the status label and calls loadSeries. loadSeries fills both selectors
 * from model.listDirFiles and calls updateView. updateView builds one series per selector through
 * computeSeries, which can run it twice through historyBuffer, and hands them to the canvas panes.
 * Listener callbacks send button, radio, checkbox, selector and range-chart events back into these
 * methods, or set the canvas mode, selected index and drawer range directly.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class ChartPanel extends JSplitPane implements ChartListener, ActionListener, ItemListener, Listener2
{
	/**
	 * MODE_FIRST and MODE_SECOND index the canvas's two panes and are also the two values
	 * canvas.selectedIndex takes in Toggle mode.
	 */
	public static final int    MODE_FIRST  = 0;
	public static final int    MODE_SECOND = 1;

	protected ComparePanel     canvas      ;
	protected JButton          refreshButton     ;
	protected ChoiceBox        leftSelector=new ChoiceBox();
	protected ChoiceBox        rightSelector=new ChoiceBox();
	/**
	 * This instance initializer can read STRINGS because the static block has filled it before any
	 * instance is built.
	 */
	protected JLabel           statusLabel=new JLabel(STRINGS[1],SwingConstants.CENTER);
	protected CheckedRangePanel lineChart     ;
	protected JCheckBox        enableCheck   ;
	protected JTextField       valueField    ;
	/**
	 * One buffer is shared by every computeSeries call, and each call overwrites its parameter and
	 * input, so results must be read before the next call.
	 */
	protected SeriesBuffer     historyBuffer=new SeriesBuffer();
	protected JRadioButton toggleRadio;
	protected JRadioButton sideBySideRadio;
	protected ButtonGroup buttonGroup;
	protected JButton runButton;
	protected ProfileLine      model;

	private static final String[] STRINGS;

	static
	{
		String[] encoded = {
			"", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", ""
		};
		STRINGS = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			STRINGS[n] = decode(encoded[n]);
		}
	}

	// XOR-decodes an obfuscated string literal with a five-character key
	private static String decode(String s_)
	{
		char[] chars = s_.toCharArray();
		int n = 0;
		while (n < chars.length) {
			int key;
			switch (n % 5) {
			case 0:
				key = 99;
				break;
			case 1:
				key = 125;
				break;
			case 2:
				key = 52;
				break;
			case 3:
				key = 116;
				break;
			default:
				key = 72;
				break;
			}
			// Each character is XORed with a key chosen by its position mod 5; XOR is its own
			// inverse, so applying the same key sequence twice gives back the input.
			chars[n] = (char) (chars[n] ^ key);
			n++;
		}
		// intern returns the pooled instance, so equal decoded strings share one object.
		return new String(chars).intern();
	}

	public ProfileLine getModel()
	{
		return model;
	}

	public void setModel(ProfileLine m_)
	{
		try {
			model = m_;
			refreshStatus();
		} catch (Exception ex_) {
			ErrorLogger.log(ex_);
		}
	}

	public ChartPanel()
	{
		// HORIZONTAL_SPLIT puts buildPanel's controls on the left and the canvas on the right.
		super(JSplitPane.HORIZONTAL_SPLIT);
		this.toggleRadio=new JRadioButton(STRINGS[2]);
		this.sideBySideRadio=new JRadioButton(STRINGS[4]);
		this.buttonGroup=new ButtonGroup();
		this.runButton=new JButton(STRINGS[3]);
		this.model=null;
		try {
			// The canvas is created before the controls because the listeners registered in
			// buildPanel use canvas as soon as they fire.
			canvas = new ComparePanel(this);
			setLeftComponent(buildPanel());
			setRightComponent(canvas);
		} catch (Exception x_) {
			ErrorLogger.log(x_);
		}
	}

	protected JComponent buildPanel()
	{
		try {
			FormPanel2 m_c = new FormPanel2(Orientation.Vertical, 3, null);
			FormPanel2 m_st = m_c.addPanel(0, STRINGS[12], 0);
			statusLabel.setBorder(BorderFactory.createRaisedBevelBorder());
			m_st.addComponent(statusLabel, 10);
			GridBuilder m_gb = m_c.addGrid(0, STRINGS[13], 0);
			int m_r = 0;
			refreshButton = new JButton(STRINGS[6]);
			refreshButton.addActionListener(this);
			m_gb.addCell(refreshButton, m_r, 1, 0.0, 10.0);
			m_r++;
			m_gb.addCell(new JLabel(STRINGS[14]), m_r, 0, 0.0, 0.0);
			m_gb.addCell(leftSelector, m_r, 1, 0.0, 10.0);
			m_r++;
			m_gb.addCell(new JLabel(STRINGS[15]), m_r, 0, 0.0, 0.0);
			m_gb.addCell(rightSelector, m_r, 1, 0.0, 10.0);
			m_r++;
			leftSelector.getNotifier().addListener(this);
			rightSelector.getNotifier().addListener(this);

			lineChart     = new CheckedRangePanel(STRINGS[10], STRINGS[8]);
			lineChart.getChangeNotifier().addListener(this);
			lineChart.setRangeSilently(250, 600);
			m_c.addComponent(lineChart, 0);

			enableCheck   = new JCheckBox(STRINGS[16]);
			enableCheck.addActionListener(this);
			valueField    = new JTextField(STRINGS[11]);
			valueField.addActionListener(this);

			m_st = m_c.addPanel(3, STRINGS[7], 0);
			m_st.addComponent(enableCheck, 0);
			m_st.addComponent(new JLabel(STRINGS[5]), 0);
			m_st.addComponent(valueField, 10);

			m_st = m_c.addPanel(0, STRINGS[9], 0);
			m_st.addComponent(toggleRadio, 0);
			m_st.addComponent(runButton, 0);
			m_st.addGap(12);
			m_st.addComponent(sideBySideRadio, 0);
			toggleRadio.addActionListener(this);
			runButton.addActionListener(this);
			sideBySideRadio.addActionListener(this);
			// Toggle starts selected, and runButton is enabled only in Toggle mode (see
			// actionPerformed).
			toggleRadio.setSelected(true);
			buttonGroup.add(toggleRadio);
			buttonGroup.add(sideBySideRadio);


			EventBus.getInstance().addListener(this);

			m_c.addSpacer(10);
			ComponentFonts.applyFont(m_c, -2, null, true);
			return m_c;
		} catch (Exception x_) {
			ErrorLogger.log(x_);
		}
		// On failure null is returned, and it becomes the left component.
		return null;
	}

	public DataSet2 computeSeries(String channel)
	{
		try {
			DataSet2 history=null;
			double        value=40;
			try {
				ThreadCheck.check();
				if (model==null){
					return null;
				}
				history = model.loadDirSamples(channel);
				// The series is filtered only when it loaded and the checkbox is on; otherwise the
				// raw result, possibly null, is returned.
				if ( (history!=null) && (enableCheck.isSelected())){
					// Reads the field, with 40.0 as the fallback and 20.0 and 1000.0 as the bounds
					// given to CursorUi.
					value = CursorUi.clampDoubleField(valueField, 40.0, 20.0, 1000.0);
					historyBuffer.setParameter(value);
					// the filter is applied twice
					historyBuffer.setInput(history);
					history = historyBuffer.getOutput(0);
					// The first pass's output becomes the input of the second pass.
					historyBuffer.setInput(history);
					history = historyBuffer.getOutput(0);
				}
			} catch (Exception m_473) {
				// The rethrow reaches the outer catch, which logs it and returns null.
				throw m_473;
			}
			return history;
		} catch (Exception x_) {
			ErrorLogger.log(x_);
		}
		return null;
	}

	/**
	 * With no model, only refreshAll runs. Otherwise each pane gets its selector's channel and
	 * computed series, which may be null, and the canvas repaints once at the end.
	 */
	protected void updateView()
	{
		try {
			ThreadCheck.check();
			if (model==null){
				canvas.refreshAll();
				return;
			}
			String channel = leftSelector.getSelected();
			canvas.setPane(MODE_FIRST, channel, computeSeries(channel));
			channel = rightSelector.getSelected();
			canvas.setPane(MODE_SECOND, channel, computeSeries(channel));
			canvas.repaint();
		} catch (Exception x_) {
			ErrorLogger.log(x_);
		}
	}

	/**
	 * Both selectors get the same items list object; with no model they each get a new empty list
	 * and the view is not recomputed.
	 */
	public void loadSeries()
	{
		ArrayList<String>      items;
		try {
			ThreadCheck.check();
			if (model==null){
				leftSelector.setItems(new ArrayList<String>());
				rightSelector.setItems(new ArrayList<String>());
				return;
			}
			items = model.listDirFiles();
			leftSelector.setItems(items);
			rightSelector.setItems(items);
			updateView();
		} catch (Exception x_) {
			ErrorLogger.log(x_);
		}
	}

	/**
	 * No model shows STRINGS[0] in red; otherwise the base path shows in blue and the series lists
	 * reload.
	 */
	public void refreshStatus()
	{
		try {
			ThreadCheck.check();
			if (model==null){
				statusLabel.setForeground(Color.red);
				statusLabel.setText(STRINGS[0]);
				return;
			}
			statusLabel.setForeground(Color.blue);
			statusLabel.setText(model.getBasePath());
			loadSeries();
		} catch (Exception x_) {
			ErrorLogger.log(x_);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e_)
	{
		try {
			// Sources are told apart by identity. Any other source, such as enableCheck or Enter
			// in valueField, falls through to updateView and recomputes both series.
			if (e_.getSource() == refreshButton) {
				loadSeries();
			}
			else if (this.toggleRadio == e_.getSource()) {
				// runButton is only meaningful in Toggle mode, where it switches which pane is
				// shown.
				runButton.setEnabled(true);
				canvas.mode = DisplayMode.Toggle;
				canvas.repaint();
			}
			else if (this.sideBySideRadio == e_.getSource()) {
				runButton.setEnabled(false);
				canvas.mode = DisplayMode.SideBySide;
				canvas.repaint();
			}
			else if (this.runButton == e_.getSource()) {
				try {
					// Example: selectedIndex 0 becomes 1 and the label becomes STRINGS[17]; 1
					// becomes 0 and the label goes back to STRINGS[3], the label set in the
					// constructor.
					if (canvas.selectedIndex == MODE_FIRST) {
						canvas.selectedIndex = MODE_SECOND;
						this.runButton.setText(STRINGS[17]);
					}
					else {
						canvas.selectedIndex = MODE_FIRST;
						this.runButton.setText(STRINGS[3]);
					}
				} catch (Exception m_473) {
					throw m_473;
				}
				canvas.repaint();
			} else {
				updateView();
			}
		} catch (Exception x_) {
			ErrorLogger.log(x_);
		}
	}

	@Override
	public void itemStateChanged(ItemEvent e_)
	{
		try {
			updateView();
		} catch (Exception x_) {
			ErrorLogger.log(x_);
		}
	}

	/**
	 * Events from lineChart only change the drawer's end range (checked flag, min and max) and
	 * repaint, without recomputing the series; events from any other producer, such as the
	 * selectors, call updateView.
	 */
	public void onEvent(Object k_, Object v_)
	{
		try {
			if (k_ == lineChart) {
				canvas.drawer.setEndRange(lineChart.isChecked(), lineChart.getMin(), lineChart.getMax());
				canvas.repaint();
			}
			else {
	            updateView();
			}
		} catch (Exception x_) {
			ErrorLogger.log(x_);
		}
	}

	public void onEvent(EventType type_, Object producer_, Object param_)
	{

	}

}
