/*
 * Displays a BackgroundTask's state: a table bound to the task's table model, five status labels,
 * a progress bar and Start/Stop buttons that forward to startTask and stopTask. refreshView is not
 * called inside the class, so the display changes only when outside code calls it. Each call
 * matches the buttons to the task's liveness and copies ready text slots, timing text and progress
 * from the task's ProgressTracker. After the task finishes, one call prints the thread state and
 * clears most labels.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTable;

public class TaskProgressPanel
extends FormPanel2
implements ActionListener
{
	// ------------------------------------------------------------------------
	// Protected data members
	// ------------------------------------------------------------------------
	
	protected TableHolder table = new TableHolder();
	protected JProgressBar progressBar = new JProgressBar();
	protected JLabel firstLabel = new JLabel("", JLabel.CENTER);
	protected JLabel secondLabel = new JLabel("", JLabel.CENTER);
	protected JLabel thirdLabel = new JLabel("", JLabel.CENTER);
	protected JLabel fourthLabel = new JLabel("", JLabel.CENTER);
	protected JLabel fifthLabel = new JLabel("", JLabel.CENTER);
	protected JButton startButton = new JButton(strings[6]);
	protected JButton stopButton = new JButton(strings[4]);

	/**
	 * The task supplies the table model, the column indices to widen, its lifecycle state and the
	 * progress tracker.
	 */
	protected BackgroundTask task;
	/**
	 * Nothing here clears this flag, so the finish handling in refreshView runs at most once in
	 * the panel's lifetime.
	 */
	protected boolean stateLogged = false;

	// ------------------------------------------------------------------------
	// Constructors
	// ------------------------------------------------------------------------

	/** Constructor */
	public TaskProgressPanel(BackgroundTask task)
	{
		super(Orientation.Vertical, 3, null);

		try
		{
			this.task = task;

			this.addComponent(table, 10);
			// The model must be set before the column widths, because getColumn reads from the
			// model's columns. An index outside that range throws, and the catch then skips the
			// rest of construction.
			table.getTable().setModel(task.getTableModel());
			// With auto-resize off, the minimum widths below are kept instead of the columns being
			// squeezed to fit the view.
			table.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			table.getTable().getColumnModel().getColumn(task.wideColumn).setMinWidth(180);
			table.getTable().getColumnModel().getColumn(task.secondWideColumn).setMinWidth(180);
			table.getTable().getColumnModel().getColumn(task.mediumColumn).setMinWidth(130);
			table.getTable().getColumnModel().getColumn(task.narrowColumn).setMinWidth(80);
			
			firstLabel.setBorder(BorderFactory.createRaisedBevelBorder());
			firstLabel.setForeground(Color.blue);
			
			progressBar.setMinimum(0);
			// A range of 0 to 1000 lets the bar show tenths of a percent.
			progressBar.setMaximum(1000);
			progressBar.setStringPainted(true);
			
			// Each label uses the current row, and the following addCell advances it, so the six
			// pairs fill rows 0 to 5.
			int row = 0;
			GridBuilder g = this.addGrid(3, null, 0);
			g.addLabel(strings[0], row, 0, 3, 4);
			g.addCell(firstLabel, row++, 1, 1.0, 10.0);
			g.addLabel(strings[3], row, 0, 3, 4);
			g.addCell(secondLabel, row++, 1, 1.0, 10.0);
			g.addLabel(strings[3], row, 0, 3, 4);
			g.addCell(thirdLabel, row++, 1, 1.0, 10.0);
			g.addLabel(strings[2], row, 0, 3, 4);
			g.addCell(fourthLabel, row++, 1, 1.0, 10.0);
			g.addLabel(strings[1], row, 0, 3, 4);
			g.addCell(fifthLabel, row++, 1, 1.0, 10.0);
			g.addLabel(strings[5], row, 0, 3, 4);
			g.addCell(progressBar, row++, 1, 1.0, 10.0);
			ComponentFonts.applyFont(g, 2, null, true);
			
			startButton.addActionListener(this);
			stopButton.addActionListener(this);

			FormPanel2 p = this.addPanel(Orientation.Horizontal, 3, null, 0);
			p.addComponent(startButton, 0);
			p.addComponent(stopButton, 0);
			p.addSpacer(10);
			
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	// ------------------------------------------------------------------------
	// Public methods
	// ------------------------------------------------------------------------

	public void actionPerformed(ActionEvent ev)
	{
		try
		{
			if (ev.getSource() == startButton)
				task.startTask();
			
			if (ev.getSource() == stopButton)
				task.stopTask();

		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/** Updates the status information in the panel */
	public void refreshView()
	{
		try {
			ProgressTracker progressInfo = task.getProgress();
			
			// The buttons are re-enabled on every refresh, so only one of them is usable at a
			// time.
			startButton.setEnabled(!task.isAlive());
			stopButton.setEnabled(task.isAlive());

			// The paused flag works as a one-shot request to redraw the table; clearing it means
			// the redraw happens once each time the flag is set.
			if (progressInfo.isPaused())
			{
				task.getTableModel().fireTableDataChanged();
				progressInfo.setPaused(false);
			}

			// While the task is not running, no slots or progress are read; labels keep their last
			// text until the finish block runs.
			if (!task.isAlive())
			{
				if (task.hasFinished() && !stateLogged) {
					stateLogged = true;
					Thread.State state = task.getState();
					// The thread state is printed to standard output once, when the task has
					// finished.
					System.out.println(strings[8] + state.name());
					progressBar.setValue(0);
					
					// The second to fourth labels are cleared, the fifth keeps its last
					// remaining-time text, and the first gets the finished message.
					String y = "";
					secondLabel.setText(y);
					thirdLabel.setText(y);
					fourthLabel.setText(y);

					y = strings[7];
					firstLabel.setText(y);
					task.getTableModel().fireTableDataChanged();
				}
				return;
			}

			// Slots 0, 2 and 3 feed the first three labels, and each label changes only when the
			// tracker reports that slot as ready. Slot 1 is not read here.
			if (progressInfo.isSlotReady(0)) {
				firstLabel.setText(progressInfo.consumeSlot(0));
			}

			if (progressInfo.isSlotReady(2)) {
				secondLabel.setText(progressInfo.consumeSlot(2));
			}

			if (progressInfo.isSlotReady(3)) {
				thirdLabel.setText(progressInfo.consumeSlot(3));
			}
			
			// Elapsed and remaining text are set on every refresh, ready or not.
			fourthLabel.setText(progressInfo.describeElapsed());
			fifthLabel.setText(progressInfo.getRemainingText());

			if (progressInfo.isProgressDirty()) {
				// Progress is scaled by 10 and clamped to the bar's range. For example, 42.37
				// becomes 423, which is shown as "42.3", and 120 is clamped to 1000.
				int val = (int)(10.0 * progressInfo.consumeProgress());
				val = Math.max(val, 0);
				val = Math.min(val, 1000);
				progressBar.setValue(val);
				progressBar.setString(Double.toString(val / 10.0) + "");
			}
			
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
	
	/**
	 * Because this array is static, it is filled when the class is initialised, before the button
	 * field initialisers read entries from it.
	 */
	private static final String[] strings;

	static {
		// Text table; each entry is stored masked with a repeating five-value XOR key
		String[] masked = new String[] {
			"", "", "", "", "", "", "", "", "",
		};
		strings = new String[masked.length];
		for (int n = 0; n < masked.length; n++) {
			char[] chars = masked[n].toCharArray();
			// Each character is XORed with one of five key values, chosen in turn by its position
			// modulo 5.
			for (int k = 0; k < chars.length; k++) {
				int mask;
				switch (k % 5) {
					case 0: mask = 42; break;
					case 1: mask = 50; break;
					case 2: mask = 98; break;
					case 3: mask = 23; break;
					default: mask = 63; break;
				}
				chars[k] = (char) (chars[k] ^ mask);
			}
			strings[n] = new String(chars).intern();
		}
	}

}
