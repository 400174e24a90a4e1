/*
 * Adds one menu to a menu bar, with items that open widgets through the application controller or
 * export data sets for the division points to a chosen file. createMenuItem registers this object
 * as the listener of each item. actionPerformed matches the event source against the stored item
 * fields by identity. Labels come from a static array that is filled when the class loads, before
 * any instance initializer reads it.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * Menu that opens the velocity widgets and exports velocity picks.
 *
 */
public class WidgetMenu implements ActionListener {

    /**
     * The title reads labels, which the static block has already filled.
     */
    protected JMenu menu = new JMenu(labels[7]);
    protected JMenuItem velocityPickerItem;
    protected JMenuItem profileItem;
    protected JMenuItem unusedItem;
    protected JMenuItem compositeItem;
    protected JMenuItem lwrsItem;
    protected JMenuItem volumeWellItem;
    protected JMenuItem snapshotViewerItem;
    protected JMenuItem exportItem;
    /**
     * Left null by the constructor; onCustomAction runs only if a subclass assigns this field to
     * an item that fires events.
     */
    protected JMenuItem cancelItem;

    /**
	 * Constructor.
	 * @param menuBar menu bar.
	 */
	public WidgetMenu(JMenuBar menuBar) {
    try {
    	menuBar.add(menu);

    	// The order of these calls sets the order of items in the menu, with the separator
    	// splitting the two groups.
    	velocityPickerItem = createMenuItem(menu, labels[9]);
		profileItem = createMenuItem(menu, labels[6]);
    	lwrsItem = createMenuItem(menu, labels[0]);
    	volumeWellItem = createMenuItem(menu, labels[2]);

    	menu.addSeparator();
    	snapshotViewerItem = createMenuItem(menu, labels[8]);
    	compositeItem = createMenuItem(menu, labels[4]);
    	exportItem = createMenuItem(menu, labels[12]);
    	
    } catch (Exception e) {
		ErrorLogger.log(e);
    } 
    }

    /**
     * Helper method.
     * @param menu host menu.
     * @param title title.
     * @return new menu item.
     */
    protected JMenuItem createMenuItem(JMenu menu, String title) {
        // Returns null on failure, which leaves the matching field null, so that branch in
        // actionPerformed can never match.
        try {
        JMenuItem item = new JMenuItem(title);
        menu.add(item);
        item.addActionListener(this);
        return item;
        } catch (Exception e) {
    		ErrorLogger.log(e);
    		return null;
    	}
    }

    /**
     * Helper method.
     */
    protected void failWithError() throws Exception {
    // The exception is caught and logged at once, so nothing reaches the caller despite the throws
    // clause.
    try {
    	throw new Exception(labels[10]);
    } catch (Exception e) {
		ErrorLogger.log(e);
	} 
    }

    /**
     * Helper method. Exports the data sets of the first division points (at most 100).
     */
    protected void exportVelocityPicks()  {
    try {
        
        String fileName = FileDialogs.chooseFile();

    	DataTable divisionPoints = AppContext.getInstance().getDivisionPoints();
    	int ilineIdx = divisionPoints.getColumnIndex(labels[13]);
       	// The first division point's data set is loaded only to read channel 0's column count,
       	// which sizes the writer.
       	int firstDBIndex = divisionPoints.getInt(0, ilineIdx);
       	
       	DataSet2 dataSet = new DataSet2();
       	AppContext.getInstance().loadDataSet(dataSet, firstDBIndex, true);
       	
       	
       	int columnCount = dataSet.getChannel(0).getValues().getColumnCount();
       	int rowCount = divisionPoints.getRowCount();
       	// At most 100 rows are exported: 250 division points export 100.
       	rowCount = Math.min(100, rowCount);
       	
       	ExportWriter exportWriter = new ExportWriter(fileName, columnCount);
       	exportWriter.writeHeader(labels[12], labels[13], rowCount);
       	
       	for (int dpIdx=0; dpIdx<rowCount; dpIdx++) {
       		int dbIdx = divisionPoints.getInt(dpIdx, ilineIdx);

           	// One DataSet2 is reused for every row, so it is reset before each load.
           	dataSet.reset(false);
           	AppContext.getInstance().loadDataSet(dataSet, dbIdx, true);
            exportWriter.writeDataSet(dataSet, dbIdx, -9999, -9999);
            
            // The progress total is the full row count, not the capped one: with 250 rows the last
            // line shows 99 of 250.
            System.out.println(String.format(labels[11], dpIdx, divisionPoints.getRowCount()));
       	}

       	exportWriter.close();
    } catch (Exception e) {
		ErrorLogger.log(e);
	} 
    }

    /**
     * User-overridable handler.
     */
    protected void onCustomAction() {
    }
    
    /**
     * Menu selection handler.
     * @param actionEvent Internal event
     */
    @Override
    public void actionPerformed(ActionEvent actionEvent) {
    try {
    	// The controller is fetched before branching, even on the export and custom paths.
    	MainController controller = AppContext.getInstance().getController();

    	// Comparison is by object identity, and the first match wins.
    	if (cancelItem == actionEvent.getSource())
    		onCustomAction();
    	else if (exportItem == actionEvent.getSource())
    		exportVelocityPicks();
    	else if (actionEvent.getSource() == volumeWellItem)
    		controller.openWidget(VolumeWellTopManagerWidget.class.getName(), labels[2], labels[2], true);
		else if (actionEvent.getSource() == lwrsItem)
			controller.openWidget(LwrsWidget.class.getName(), labels[0], labels[0], true);
		else if (actionEvent.getSource() == snapshotViewerItem)
			controller.openWidget(Java2D_EnsembleSnapshotViewerWidget.class.getName(), labels[5], labels[5], true);
		else if (actionEvent.getSource() == profileItem)
			controller.openWidget(StackProfileCompositeWidget.class.getName(), labels[3], labels[3], true);
		else if (actionEvent.getSource() == velocityPickerItem)
			controller.openWidget(StackingVelocityPickerWidget.class.getName(), labels[1], labels[1], true);
		else if (actionEvent.getSource() == compositeItem)
			controller.openWidget(MainPanel.class.getName(), labels[4], labels[4], true);

    } catch (Exception e) {
		ErrorLogger.log(e);
	} 
    }

    // Encoded strings
	private static final String resources[] = {
	    "",
	    "",
	    "",
	    "",
	    "",
	    "",
	    "",
	    "",
	    "",
	    "",
	    "",
	    "",
	    "",
	    ""
	};

    // String decoding method
	private static final String localize( int index ) {
	char[] in, out;
	int i;
		
			in = resources[index].toCharArray();
			out = new char[in.length];
		for (i = 0; i < in.length; i++) {
			// Each character is XORed with one of five fixed values, chosen by its position modulo
			// 5.
			switch( i % 5 ) {
			case 0:
				out[i] = (char) (in[i] ^ 113);
				break;
			case 1:
				out[i] = (char) (in[i] ^ 111);
				break;
			case 2:
				out[i] = (char) (in[i] ^ 29);
				break;
			case 3:
				out[i] = (char) (in[i] ^ 24);
				break;	
			default:
				out[i] = (char) (in[i] ^ 41);
			}
		}
		
		String r = new String(out);
		return( r.intern() );
	}
	
	private static final int arrayCount = 14;
	/**
	 * Every index from 0 to 13 is read somewhere in this class.
	 */
	private static final String[] labels = new String[arrayCount];
		
	static {
		int strindex = 0;
		int localizableId = 0;
		
		labels[strindex++] = localize(localizableId);
		localizableId++;
		labels[strindex++] = localize(localizableId);
		localizableId++;
		labels[strindex++] = localize(localizableId);
		localizableId++;
		labels[strindex++] = localize(localizableId);
		localizableId++;
		labels[strindex++] = localize(localizableId);
		localizableId++;
		labels[strindex++] = localize(localizableId);
		localizableId++;
		labels[strindex++] = localize(localizableId);
		localizableId++;
		labels[strindex++] = localize(localizableId);
		localizableId++;
		labels[strindex++] = localize(localizableId);
		localizableId++;
		labels[strindex++] = localize(localizableId);
		localizableId++;
		labels[strindex++] = localize(localizableId);
		localizableId++;
		labels[strindex++] = localize(localizableId);
		localizableId++;
		labels[strindex++] = localize(localizableId);
		localizableId++;
		labels[strindex++] = localize(localizableId);
	}
	
}
