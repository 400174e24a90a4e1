import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class SelectableListPanel
extends FormPanel2
implements ListSelectionListener
{
	// ------------------------------------------------------------------------
	// Protected data members
	// ------------------------------------------------------------------------
	
	protected JLabel titleLabel = new JLabel(strings[1], JLabel.CENTER);
	protected JList<String> list = new JList<String>();
	protected ChunkList dataSet;

	// ChangeNotifier that fires when the user selects a new item
	protected WeakListenerList selectionNotifier = new WeakListenerList();
	
	// Flag to suppress the listener when processing programmatic selection events
	protected boolean ignoreSelection = true;

	// ------------------------------------------------------------------------
	// Constructors
	// ------------------------------------------------------------------------
	
	/** Specialization component with a list element that fires selection commands */
	public SelectableListPanel()
	{
		super(Orientation.Vertical, 3, strings[0]);
		
		try
		{
			this.addComponent(titleLabel, 0);
			this.addComponent(new JScrollPane(list), 100);
			
			list.addListSelectionListener(this);
			
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	// ------------------------------------------------------------------------
	// Public methods
	// ------------------------------------------------------------------------

	public WeakListenerList getNotifier() { return selectionNotifier; }

	/** Programmatically sets the selected data item */
	public void selectIndex(int idx)
	{
		try {
			if ((idx < 0) || (idx >= list.getModel().getSize()))
				return;

			// Selects the desired item (ignoring the selectionListener event)
			ignoreSelection = true;
			list.setSelectedIndex(idx);
			ignoreSelection = false;
			
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/** Returns the currently-selected index */
	public int getSelectedIndex()
	{
		try {
			if (list.getModel().getSize() < 1)
				return 0;
			
			return list.getSelectedIndex();
			
		} catch (Exception ex) {
			ErrorLogger.log(ex);	
			return 0;
		}
	}

	/** Handles selection events from the list itself */
	public void valueChanged(ListSelectionEvent e)
	{
		try {
			// Ignore if selection is being set programmatically
			if (ignoreSelection)
				return;
			
			// Ignore while the selection is still adjusting
			if (e.getValueIsAdjusting())
				return;
			
			selectionNotifier.notifyListeners(this, null);
			
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/** Selects the item with the given external Id and notifies listeners */
	public void selectById(int id)
	{
		try {
			for (int n = 0; n < dataSet.chunks.size(); ++n) {
				if (DataUtils.matchesId(dataSet.chunks.get(n).data, id)) {
					selectIndex(n);
					selectionNotifier.notifyListeners(this, null);
					return;
				}
			}
			
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/** Selects the item with the given key and notifies listeners */
	public void selectByKey(int key)
	{
		try {
			for (int n = 0; n < dataSet.chunks.size(); ++n) {
				if (DataUtils.matchesKey(dataSet.chunks.get(n).data, key)) {
					selectIndex(n);
					selectionNotifier.notifyListeners(this, null);
					return;
				}
			}
			
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/** Populates the list */
	public void setData(ChunkList data, boolean keepSelection)
	{
		try {
			dataSet = data;

			// Copies the data into a list model while suppressing selection handler
			ignoreSelection = true;
			int idx = -9999;
			
			if (keepSelection && (list.getModel().getSize() > 0)) {
				idx = list.getSelectedIndex();
			}
			
			titleLabel.setText(data.title);
			DefaultListModel<String> model = new DefaultListModel<String>();
			
			for (int n = 0; n < data.chunks.size(); ++n) {
				model.addElement(data.textAt(n));
			}

			list.setModel(model);
			
			if ((idx >= 0) && (idx < list.getModel().getSize())) {
				list.setSelectedIndex(idx);
			}
			
			ignoreSelection = false;
			
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	private static final String[] strings;

	static {
		// Text table; each entry is stored masked with a repeating five-value XOR key
		String[] masked = new String[] {
			"", "",
		};
		strings = new String[masked.length];
		for (int n = 0; n < masked.length; n++) {
			char[] chars = masked[n].toCharArray();
			for (int k = 0; k < chars.length; k++) {
				int mask;
				switch (k % 5) {
					case 0: mask = 105; break;
					case 1: mask = 23; break;
					case 2: mask = 72; break;
					case 3: mask = 78; break;
					default: mask = 37; break;
				}
				chars[k] = (char) (chars[k] ^ mask);
			}
			strings[n] = new String(chars).intern();
		}
	}

}
