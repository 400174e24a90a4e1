/*
 * A Swing panel that runs a crawl over a page count the user enters, lists the crawler's results
 * in a single-selection table and fills a data set with the details of the selected result. The
 * start button copies the count and the recursive flag onto the model's crawler, runs it with this
 * panel as the progress listener, then rebuilds the table and selects the first row. In normal
 * mode, selection changes lead to showDetails, which fills the data set from the chosen
 * BufferState and notifies the runner's listeners. In autoRun mode, selection changes only notify
 * those listeners. All methods share the updating flag, which keeps valueChanged quiet while the
 * panel moves the selection itself.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class CrawlPanel extends FormPanel2 implements ActionListener, ListSelectionListener, ProgressListener {

    /**
     * Returns the same DataSet2 instance that showSelectedDetails fills, so its contents change
     * with each selection.
     */
    public DataSet2 getLogPanel() {
		return logPanel;
	}
	

	
	/**
	 * Returns the listener list that valueChanged and showDetails notify with a null payload.
	 */
	public WeakListenerList getRunner() {
        return runner;
    }
	
	
	/**
	 * The second grid is added only when showGridButtons is true. autoRun decides whether
	 * selection changes notify the runner or show details. Any exception during construction is
	 * logged, which can leave the panel partly built.
	 */
	public CrawlPanel(boolean showGridButtons, boolean autoRun) {
        super(Orientation.Vertical, 0, null);
        try {

            this.autoRun = autoRun;
            
            // gbRow counts rows within the current grid and is reset for each new grid.
            GridBuilder gb = addGrid(0, 
                    strings[5], 0);
            int gbRow = 0;
            gb.addRow(gbRow++, new JLabel(strings[2]),
                    countField);
            gb.addRow(gbRow++, recursiveBox, new JLabel(strings[1]));
            gb.addRow(gbRow++, startButton, progressBar);
            // A range of 0 to 100 matches setProgress, which truncates the value, so 42.7 shows as
            // 42.
            progressBar.setMaximum(100);

            // The step buttons are always created but are placed and listened to only in this
            // branch.
            if (showGridButtons) {
                gb = addGrid(0,
                        strings[7], 0);
                gbRow = 0;
                gb.addRow(gbRow++, nextButton, prevButton);
                prevButton.addActionListener(this);
                nextButton.addActionListener(this);
            }

            startButton.addActionListener(this);

            // With single selection, getSelectedRow is the one row that showDetails reads.
            table.getTable().setSelectionMode(
                    ListSelectionModel.SINGLE_SELECTION);
            table.getTable().getSelectionModel().addListSelectionListener(this);
            // The listener sits on the selection model, and JTable keeps that model when the table
            // model is swapped.
            table.getTable().setModel(model);
            addComponent(table, 10);
            ComponentFonts.applyFont(this, -2 , null, true);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Because updating starts true, no selection event is acted on before the first startScan sets
     * it false.
     */
    @Override
    public void valueChanged(ListSelectionEvent e) {
        try {
            if (updating) return;
            if (e.getSource() != table.getTable().getSelectionModel()) return;

            if (updating) 
                return;
            
            if (autoRun) {
                runner.notifyListeners(this, null);
                if (GatherMode.enabled) {
                    showSelectedDetails();
                }
            }
            else {
                showSelectedDetails();
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Does nothing in autoRun mode. Otherwise it refills logPanel from the selected row and fires
     * the runner event.
     */
    public void showSelectedDetails() {
        try {
            if (autoRun) { 
                return;
            }
            showDetails(logPanel, true);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * dataSet is always cleared first, so a missing or out-of-range selection leaves it empty: for
     * example, row -1 with 5 results returns right after the reset. Exceptions from either inner
     * block are rethrown to the outer catch and logged.
     */
    public void showDetails(DataSet2 dataSet, boolean fireEvent) {
        
        try {
            int selectedRow = table.getTable().getSelectedRow();
            // Holds the crawler's result count, which bounds the row index checked below.
            int selectedCount = model.crawler.results.size();
    
          try {
            dataSet.reset(false);
    
            if ((selectedRow < 0) || (selectedRow >= selectedCount)) {
                return;
            }
    
            
          }
          catch (Exception e123)
          {
              throw e123;
          }
            
            // The selected table row is used directly as the position in the crawler's results
            // list.
            BufferState bufferState = model.crawler.results.get(selectedRow);
            AppContext context = AppContext.getInstance();
            
          try {
            // The entry's timestamps and index are handed to the shared app context, which writes
            // the rows into dataSet.
            context.fillDataSet(dataSet, bufferState.timestamps, bufferState.index, true);
            dataSet.setKeyPair(0,strings[10], strings[9], strings[10], strings[11]);
    
            // Listeners are told only when fireEvent is true, so callers can refill a data set
            // quietly.
            if (fireEvent) {
                runner.notifyListeners(this, null);
            }
          }
          catch (Exception e)
          {
              throw e;
          }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void setProgress(double progress) {
        try {
            // paintImmediately redraws a fixed 600 by 30 area right away instead of queuing a
            // repaint, so updates show even while the event thread is busy.
            progressBar.setValue((int)progress);
            progressBar.paintImmediately( 0,0, 600,30 );
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
    
    /**
     * Status text is ignored; only numeric progress is shown.
     */
    public void setStatus(String status) {
    }

    public void startScan() {

        try {
            // Set first so that the selection events caused by rebuilding and reselecting the
            // table are ignored.
            updating = true;

            // The page count comes from the text field, limited by the clamp helper before it
            // reaches the crawler.
            int maxPages = CursorUi.clampIntField(countField, 50, 10, 1000);
            model.crawler.recursive = recursiveBox.isSelected();
            model.crawler.run(this, maxPages);
            progressBar.setValue(0);
            model.fireTableStructureChanged();
            progressBar.setValue(0);
            model.fireTableStructureChanged();

            // This throws when there are no results. The catch logs it, and updating then stays
            // true.
            table.getTable().setRowSelectionInterval(0, 0);

            // Cleared before showing details, so later user selections are acted on again.
            updating = false;

            showSelectedDetails();

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Returns unchanged when there are no results or the last row is selected: with size 5, row 4
     * stays. With no selection (-1), it selects row 0. The move is wrapped in updating so
     * valueChanged ignores it, and details are shown here only if asked.
     */
    public void selectNext(boolean showDetails) {
        try {
            int size = model.crawler.results.size();
            if (size < 1)
                return;

            int selectedIndex = table.getTable().getSelectedRow();

            if (selectedIndex >= size - 1)
                return;

            updating = true;
            table.getTable().setRowSelectionInterval(selectedIndex + 1,
                    selectedIndex + 1);
            updating = false;

            if (showDetails) {
                showSelectedDetails();
            }

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Returns unchanged when there are no results or when row 0 or no row is selected. Otherwise,
     * for example, row 3 becomes row 2, with updating set so valueChanged ignores the move.
     */
    public void selectPrevious(boolean showDetails) {
        try {
            int size = model.crawler.results.size();
            if (size < 1)
                return;

            int selectedIndex = table.getTable().getSelectedRow();

            if (selectedIndex < 1)
                return;

            updating = true;
            table.getTable().setRowSelectionInterval(selectedIndex - 1,
                    selectedIndex - 1);
            updating = false;

            if (showDetails) {
                showSelectedDetails();
            }

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        
      try {
     
        if (e.getSource() == startButton) {
            startScan();
        } else if (e.getSource() == nextButton) {
        	selectPrevious(true);
        } else if (e.getSource() == prevButton) {
        	selectNext(true);
        }
      } catch (Exception ex) {
        ErrorLogger.log(ex);
    }
    }

    /**
     * The model receives this panel; its crawler holds the results list that showDetails and the
     * step methods read.
     */
    protected ItemTableModel model = new ItemTableModel(this);
    /**
     * Holds the page-count text that startScan reads through the clamp helper.
     */
    protected JTextField countField = new JTextField(strings[4]);
    protected JCheckBox recursiveBox = new JCheckBox(strings[3]);

    protected JButton startButton = new JButton(strings[6]);

    protected JProgressBar progressBar = new JProgressBar();

    protected JButton prevButton = new JButton(strings[0]);
    protected JButton nextButton = new JButton(strings[8]);

    /**
     * Starts true and is set around every selection change the panel makes itself, so valueChanged
     * ignores those changes.
     */
    protected boolean updating = true;
    
    /**
     * When true, selection changes notify the runner's listeners and showSelectedDetails does
     * nothing.
     */
    protected boolean autoRun = false;
    
    protected TableHolder table  = new TableHolder();

    /**
     * The data set that showSelectedDetails fills and getLogPanel returns.
     */
    protected DataSet2 logPanel = new DataSet2();

    /**
     * Label table filled once by the static initializer. Fields and the constructor index into it
     * directly, so its 12 slots must cover every index used.
     */
    private static final String[] strings;
    protected WeakListenerList runner = new WeakListenerList();

    // Decodes the XOR-obfuscated string table.
    static {
    
    String[] stuff= new String[12];
    
    int offset = 1;
    
    String nextstring="";
    
    // state starts one below zero, so the first pass of the loop handles slot 0.
    int state = 0 - offset;
    
    decode:
    while (true)
    {
        
        state += offset;
    
        // Each pass converts the input for the current slot to characters, then XORs each one with
        // one of five fixed keys chosen by its position modulo 5.
        char[] temp = nextstring.toCharArray();
    
        int xor = 0;
        int j = temp.length;
        
        if (j > 0)
        {
            for (int i=xor; i<j; i++)
            {   
                temp[i] = (char)(temp[i] ^ (char)((xor % 5 == 0) ? 0x6 : (xor % 5 == 1) ? 0x5A: (xor % 5 == 2) ? 0x66 : (xor % 5 == 3) ? 0x4C: 0x47));
                xor++;
            }
        }
    
        // Interning makes equal labels share one String instance.
        String thisString = (new String(temp).intern());
        
        switch (state)
        {
            case 0:
                
                // Each case stores the result in its slot and sets the input for the next pass.
                stuff[0] = thisString;
                nextstring = "";
                break;
                
            case 1:
                
                stuff[1] = thisString;
                nextstring = "";
                break;
                
            case 2:
                
                stuff[2] = thisString;
                nextstring = "";
                break;
                
            case 3:
                
                stuff[3] = thisString;
                nextstring = "";
                break;
                
            case 4:
                
                stuff[4] = thisString;
                nextstring = "";
                break;
        
            case 5:
                
                stuff[5] = thisString;
                nextstring = "";
                break;
                
            case 6:
                
                stuff[6] = thisString;
                nextstring = "";
                break;
                
            case 7:
                
                stuff[7] = thisString;
                nextstring = "";
                break;
            
            case 8:
                
                stuff[8] = thisString;
                nextstring = "";
                break;
            case 9:
                
                stuff[9] = thisString;
                nextstring = "";
                break;
                
            case 10:
                
                stuff[10] = thisString;
                nextstring = "";
                break;
                
            case 11:
                
                // The last slot publishes the filled array to the final field and leaves the
                // labeled loop. This is the loop's only exit.
                stuff[11] = thisString;
                strings = stuff;
                break decode;
                
        }
    }
    
        

    }
    
}
