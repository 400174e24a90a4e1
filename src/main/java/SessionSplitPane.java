/*
 * Lays out a session viewer as a vertical split. Its top is a horizontal split with a control
 * column on the left and a graph on the right; its bottom is a DataPanel. The control column holds
 * a ChartPanel3 control and two tabs, a ReportPanel and a LogPanel. onEvent ties the parts
 * together: graph changes push the current axes into the ColumnSchema. Events from the control
 * either write a byte copy of the session file or open another file and rebuild each view around
 * the same DataFile.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

public class SessionSplitPane extends JSplitPane 
	implements ActionListener,Listener2
{
	protected DataFile 	session;
	protected ColumnSchema 		store;
    
	/**
	 * Orientation 1 is JSplitPane.HORIZONTAL_SPLIT, which puts the controls beside the graph.
	 */
	protected JSplitPane 	innerSplit = new JSplitPane(1);	
	protected GraphPanel 	graphPanel;
	protected ChartPanel3 saveButton;
    protected DataPanel		bottomPanel;
	protected JTabbedPane	p1;
        
	public SessionSplitPane(DataFile session,ColumnSchema store)
	{
		super(JSplitPane.VERTICAL_SPLIT);
    
		try
		{
			this.session = session;
			this.store = store;

			// createControlPanel assigns saveButton and p1, which onEvent uses later. Both create
			// methods log a failure and return null.
			innerSplit.setLeftComponent(createControlPanel());
            innerSplit.setRightComponent(createChartPanel());
			
			setTopComponent(innerSplit);
			bottomPanel = new DataPanel(session,store,false);			
            setBottomComponent(bottomPanel);
		}
		catch(Exception e) {ErrorLogger.log(e);}			
	}

	protected JComponent createChartPanel()
	{
		try
		{
			graphPanel = new GraphPanel(session);
			// Each rebuilt graph panel registers this pane, and the src == graphPanel check
			// matches only the newest one.
			graphPanel.getChangeNotifier().addListener(this);
			
			return graphPanel;
		}
		catch(Exception e) {ErrorLogger.log(e); return null;}		
	}
	
	protected JComponent createControlPanel()
	{
		try
		{
			FormPanel2 p = 
				new FormPanel2(Orientation.Vertical,3,null);
			
			saveButton = new ChartPanel3(false,true,3,strings[6],this);
			p.addComponent(saveButton,0);
			
			p1 = new JTabbedPane();
			p.addComponent(p1,10);
			
			// Tab order matters, because onEvent replaces index 0 with a ReportPanel and index 1
			// with a LogPanel.
			p1.addTab(strings[4],new ReportPanel(session));
			p1.addTab(strings[5],new LogPanel(session));
		
			return p;
		}
		catch(Exception e) {ErrorLogger.log(e); return null;}		
	}
	
	@Override
	public void actionPerformed(ActionEvent e)
	{		
	}
	
	public void saveSnapshot()
	{
		try
		{
			// An unreadable session gets an error dialog, and nothing is written.
			if (!session.isReadable())
			{
				JOptionPane.showMessageDialog(null,
					strings[3],
					strings[3],
					JOptionPane.ERROR_MESSAGE);
				return;
			}

			// The copy is written beside the session file, with strings[1] appended to its path.
			String fname = session.getFileName() + strings[1];

			// read raw session data
			
			int len = 3600 + 
				1000*session.getRecordCount();
				
			// The byte count is 3600 plus 1000 per record: 50 records give 3600 + 50000 = 53600
			// bytes, read from the start of the file. The buffer is sized from len + 1000000.
			RandomAccessFile df = 
				new RandomAccessFile(session.getFileName(),"r");
			ByteBuffer buff = 
				Buffers.allocate(0,len + 1000000);
			df.read(buff.array(),0,len);
			df.close();
			
			// write the snapshot copy
	
			RandomAccessFile out = new RandomAccessFile(fname,strings[0]);

			// Writes the same len bytes that were requested by the read, opening the file with
			// mode strings[0], and then shows the new path in an information dialog.
			out.write(buff.array(),0,len);
			out.close();
			
			JOptionPane.showMessageDialog(null,
				fname,
				strings[2],
				JOptionPane.INFORMATION_MESSAGE);				
		}
		catch(Exception e) {ErrorLogger.log(e);}		
	}
	
    public void onEvent(Object src,Object data)
    {
		try
		{		
			if (src == graphPanel)
			{
				// Copies the graph's current X and Y axes, with the record format's mode, into the
				// store.
				store.setAxes(graphPanel.getXAxis(),
					graphPanel.getYAxis(),
					session.getRecordFormat().mode);
			}
			else if (src == saveButton)
			{
				// Only data equal to SAVE_COMMAND, ignoring case, saves a snapshot. Any other
				// event from the control, including null data, opens the file named by its value.
				if (data != null && data instanceof String
					&& ((String)data).equalsIgnoreCase(ChartPanel3.SAVE_COMMAND))
					saveSnapshot();
				else
				{
					// another file: the graph, the report, the text header and the header fields show it
					session.open(saveButton.getValue());
					// Creates a new graph panel rather than updating the old one, and the new
					// panel registers this pane as its listener.
					innerSplit.setRightComponent(createChartPanel());
					p1.setComponentAt(0, new ReportPanel(session));
					p1.setComponentAt(1, new LogPanel(session));
					bottomPanel.setFile(session);
				}
			}							
		}
		catch(Exception e) {ErrorLogger.log(e);}		
    }

	/**
	 * Holds the write mode, snapshot suffix, dialog texts, tab titles and control label, each read
	 * by index.
	 */
	private static final String[] strings;

	// decodes the string table when the class is loaded
	static {
		String[] decoded = new String[7];
		String[] target = decoded;
		int slot = 0;
		String encoded = "";
		int next = -1;
		outer:
		while (true)
		{
			// Each outer pass stores one decoded entry at slot and uses next to pick the following
			// slot. The slots fill in order 0 to 6, and the last case assigns the array to
			// strings.
			int state = next;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int limit = length;
			char[] buffer = chars;
			int mode;
			if (length == 1)
				mode = 0;
			else
				mode = 1;
			while (true)
			{
				if (mode == 0)
				{
					char[] work = buffer;
					int index = pos;
					while (true)
					{
						char ch = work[index];
						int key;
						switch (pos % 5)
						{
						case 0:
							key = 105;
							break;
						case 1:
							key = 33;
							break;
						case 2:
							key = 98;
							break;
						case 3:
							key = 80;
							break;
						default:
							key = 115;
							break;
						}
						work[index] = (char)(ch ^ key);
						pos++;
						if (limit != 0)
							break;
						work = buffer;
						index = limit;
					}
					mode = 1;
					continue;
				}
				if (limit <= pos)
				{
					String value = new String(buffer).intern();
					switch (state)
					{
					case 0:
						target[slot] = value;
						target = decoded;
						slot = 2;
						encoded = "";
						next = 1;
						continue outer;
					case 1:
						target[slot] = value;
						target = decoded;
						slot = 3;
						encoded = "";
						next = 2;
						continue outer;
					case 2:
						target[slot] = value;
						target = decoded;
						slot = 4;
						encoded = "";
						next = 3;
						continue outer;
					case 3:
						target[slot] = value;
						target = decoded;
						slot = 5;
						encoded = "";
						next = 4;
						continue outer;
					case 4:
						target[slot] = value;
						target = decoded;
						slot = 6;
						encoded = "";
						next = 5;
						continue outer;
					case 5:
						target[slot] = value;
						strings = decoded;
						break outer;
					default:
						target[slot] = value;
						target = decoded;
						slot = 1;
						encoded = "";
						next = 0;
						continue outer;
					}
				}
				mode = 0;
			}
		}
	}
}
