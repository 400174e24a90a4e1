/*
 * A horizontal split pane shows a control column on the left and a grid of plots on the right,
 * with one SurfacePlot section per plot, all built on one shared PlotModel2. The left column holds
 * a small map view carrying a DragLineTool. Each finished drag sends its start and end points to
 * the plot at currentIndex, which then moves on to the next visible plot and wraps around. The
 * radio buttons, profile selector and plot-count combo box all lead to updateLayers, which
 * rebuilds the map view's layer stack from scratch. The constructor must call buildControlPanel
 * first, because that method creates mapView and fills countComboBox.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JSplitPane;
import javax.swing.JTextField;

/**
 * Listener2 receives notifications from the drag tool and the profile selector, ActionListener and
 * ItemListener handle the Swing controls, and Describable serves title, description and category
 * from stringTable.
 */
public class DelayTimeModelProfileWidget extends JSplitPane implements Listener2, ActionListener,ItemListener, Describable
{
    @Override
    public String getTitle()
    {
        return stringTable[0];
    }
    @Override
    public String getDescription()
    {
        return stringTable[1];
    }
    @Override
    public String getCategory()
    {
        return stringTable[8];
    }
    @Override
    public boolean isClosable(){return true;}


	/**
	 * These initializers can read stringTable even though it is declared further down, because the
	 * static initializer runs once when the class is initialized, before any instance exists.
	 */
	protected JRadioButton fixedRadioButton=new JRadioButton(stringTable[6]);
	protected JRadioButton customRadioButton=new JRadioButton(stringTable[5]);
    protected ButtonGroup modeGroup=new ButtonGroup();
	protected JButton applyButton, refreshButton;

	protected ChoiceBox profileSelector=new ChoiceBox();




    protected MapView mapView;
    protected ChartGridPanel layerSetPanel;
    protected DragLineTool selectionModel=new DragLineTool();
    protected PlotModel2 model=new PlotModel2();
    protected ArrayList<SurfacePlot> sections=new ArrayList<SurfacePlot>();

    protected JRadioButton startRadioButton=new JRadioButton(stringTable[2]);
    protected JRadioButton endRadioButton=new JRadioButton(stringTable[7]);
    protected ButtonGroup endGroup=new ButtonGroup();
    protected JTextField valueField=new JTextField(stringTable[4]);

    /**
     * Sets both the number of entries in the count combo box and the number of plots in
     * ChartGridPanel. updateLayers and updateSelectedProfile index seriesInfos and sections by the
     * combo index, so the two must match.
     */
    protected int profileCount=4;
    /**
     * Index of the plot that receives the next finished line. It runs from zero up to the combo
     * box's selected index.
     */
    protected int currentIndex=0;

    protected JComboBox<String> countComboBox=new JComboBox<>();
    protected JCheckBox enableCheckBox=new JCheckBox(stringTable[3]);



    public DelayTimeModelProfileWidget()
    {
        super(JSplitPane.HORIZONTAL_SPLIT);

        try {
            // Must run first: it creates mapView and fills countComboBox, and the lines below read
            // the combo's selected index.
            setLeftComponent(buildControlPanel());
            layerSetPanel = new ChartGridPanel(profileCount);
            setRightComponent(layerSetPanel);

            // With the default combo index of 2, this gives three columns.
            layerSetPanel.setColumns(countComboBox.getSelectedIndex() + 1);
            // Adds one section per plot, so index i in sections matches index i in plots and
            // seriesInfos.
            for (MapView plot : layerSetPanel.plots) {
                SurfacePlot section = new SurfacePlot(model);
                sections.add(section);
                plot.getLayerStack().addLayer(section, section.baseId);
            }

            loadProfiles();
            updateLayers();

            // The drag tool is attached only after the layers exist, so its first event finds a
            // complete stack.
            selectionModel.mirrored = false;
            selectionModel.addListener(this);
            mapView.getLayerStack().addTool(selectionModel);
            mapView.getLayerStack().activate();

        }
        catch(Exception err){ErrorLogger.log(err);}
    }

    protected JComponent buildControlPanel()
    {
        try {

            FormPanel2 panel = new FormPanel2(Orientation.Vertical, 0, null);
            // Entry i, counting from zero, stands for i+1 plots, so the entries run from 1 up to
            // profileCount.
            for (int c = 1; c <= profileCount; c++) {
                String name = Integer.toString(c) + stringTable[15];
                countComboBox.addItem(name);
            }
            countComboBox.setSelectedIndex(2);

            // The listener is added after the default selection is set, so that selection does not
            // call itemStateChanged before layerSetPanel is created.
            countComboBox.addItemListener(this);

            panel.addComponent(countComboBox, 0);


            panel.addComponent(enableCheckBox, 0);
            enableCheckBox.setSelected(true);
            enableCheckBox.addActionListener(this);


            GridBuilder boundsBuilder=panel.addGrid(3, stringTable[12], 0);
            int col=0;

            boundsBuilder.addRow(col++, startRadioButton, endRadioButton);
            boundsBuilder.addRow(col++, new JLabel(stringTable[13]), valueField);
            endGroup.add(startRadioButton);
            endGroup.add(endRadioButton);
            // Whether this button is selected is passed as the boolean argument of setProfileLine.
            endRadioButton.setSelected(true);


            FormPanel2 modesPanel = panel.addPanel(0,stringTable[18], 0);

            modesPanel.addComponent(fixedRadioButton, 0);


            modesPanel.addComponent(customRadioButton, 0);

            modesPanel.addComponent(profileSelector, 0);
            applyButton=modesPanel.addButton(stringTable[14],this, 0);
            refreshButton=modesPanel.addButton(stringTable[16],this, 0);


            profileSelector.setLabel(stringTable[17]);
            // The selector stays disabled until custom mode is chosen; actionPerformed enables it
            // then.
            profileSelector.setEnabled(false);
            profileSelector.getNotifier().addListener(this);

            modeGroup.add(fixedRadioButton);
            modeGroup.add(customRadioButton);

            // Fixed mode is the default, so the first updateLayers loads the two fixed layers.
            fixedRadioButton.setSelected(true);

            fixedRadioButton.addActionListener(this);
            customRadioButton.addActionListener(this);



            ComponentFonts.applyFont(panel, -2, null, true);

            mapView=new MapView(true);
            mapView.setAxesVisible(false, false);

            panel.addComponent(mapView, 10);

            return panel;
        }
        catch (Exception ee) { ErrorLogger.log(ee); }

        // If any step throws, the error is logged and null is returned, and the constructor then
        // sets a null left component.
        return null;

    }



    /**
     * The stack is cleared and refilled on every call, so repeated calls do not pile up layers.
     * The base layers come first, then a series layer and a section layer for each visible plot,
     * then the mode setting and a refresh.
     */
    protected void updateLayers()
    {
        try {

            System.out.println(stringTable[11]);


            LayerStack stack=mapView.getLayerStack();
            mapView.setTitle("");


            stack.clearLayers();

            Layer2 layer;

            // Both buttons are in modeGroup, so once one is selected only one of these branches
            // adds base layers.
            if (fixedRadioButton.isSelected()) {
                layer = ResourceLoader.loadLayer(stringTable[10]);
                layer.markerShape = MarkerShape.FilledSquare;
                stack.addLayer(layer, -9999);

                layer = ResourceLoader.loadLayer(stringTable[9]);
                layer.markerShape = MarkerShape.FilledSquare;
                stack.addLayer(layer, -9999);
            }
            if (customRadioButton.isSelected()) {
                String name = profileSelector.getSelected();
                mapView.setTitle(name);
                // Loads the same two resources as fixed mode, but for the named profile chosen in
                // the selector.
                stack.addLayer(ResourceLoader.loadLayer(stringTable[10], name), -9999);
                stack.addLayer(ResourceLoader.loadLayer(stringTable[9], name), -9999);
            }


            int c = 0;
            // The bound is inclusive: selected index 2 adds the layers for plots 0, 1 and 2.
            for (c = 0; c <= countComboBox.getSelectedIndex(); c++) {

                stack.addLayer(layerSetPanel.seriesInfos.get(c), LayerSource.DEFAULT_ORDER);
                stack.addLayer(sections.get(c), sections.get(c).highlightId);
            }


            stack.getSettings().setMode(Basemap.Basemap);

            stack.refresh();
        }
        catch (Exception e) {ErrorLogger.log(e);}

    }

    protected void loadProfiles()
    {
        try {

            ArrayList<String> profileNames=ResourceLoader.listProfiles();
            profileSelector.setItems(profileNames);
        }
        catch(Exception e) {ErrorLogger.log(e);}


    }
    /**
     * A JComboBox sends an ItemEvent both for the item that is deselected and for the one that is
     * selected, so one change in the combo box runs this block twice.
     */
    @Override
    public void itemStateChanged(ItemEvent evt)
    {

        try{

            if(evt.getSource()==countComboBox)
            {
                  // Resetting the index means the next line goes to the first plot and stays
                  // inside the new plot count.
                  currentIndex=0;
                    layerSetPanel.setColumns(countComboBox.getSelectedIndex()+1);
                    updateLayers();

            }


        }

        catch (Exception e)
        {ErrorLogger.log(e);}
    }
    @Override
    public void actionPerformed(ActionEvent evt)
    {
        try{

            UiEvents.onAction();

            if(evt.getSource()==enableCheckBox)
            {
                layerSetPanel.setAllVisible(this.enableCheckBox.isSelected());
            }

            if(evt.getSource()==applyButton)
            {
                loadProfiles();
            }

            // The mode buttons and the refresh button share this path: the selector's enabled
            // state follows custom mode, and then the layers are rebuilt.
            if(fixedRadioButton==evt.getSource()||customRadioButton==evt.getSource()||refreshButton==evt.getSource())
            {
                profileSelector.setEnabled(customRadioButton.isSelected());
                updateLayers();
            }






        }

        catch (Exception e)
        {ErrorLogger.log(e);}
    }
    protected void updateSelectedProfile()
    {
        try
        {

            while (currentIndex< 0) currentIndex++;
            // Wraps around: with three plots (index 2), a currentIndex of 3 becomes 0.
            if(currentIndex>countComboBox.getSelectedIndex()) currentIndex=0;

            LayerSource dtms=layerSetPanel.seriesInfos.get(currentIndex);
            double value= CursorUi.clampDoubleField(valueField,100.0,1.0,10000.0);
            // The series layer receives the drag's start and current model coordinates, the
            // end-button state, and the value read from valueField through
            // CursorUi.clampDoubleField.
            dtms.setProfileLine(
                    selectionModel.startModelX,
                    selectionModel.startModelY,
                    selectionModel.currentModelX,
                    selectionModel.currentModelY,
                    endRadioButton.isSelected(),
                    value);
            // The section for the same plot receives the same endpoints, so the plot and its
            // section match.
            sections.get(currentIndex).update(selectionModel.startModelX, selectionModel.startModelY, selectionModel.currentModelX, selectionModel.currentModelY);

            layerSetPanel.plots.get(currentIndex).getLayerStack().refresh();
            updateLayers();

            // Moves on so that successive lines fill the plots in turn. The wrap check above runs
            // at the next call.
            currentIndex++;
        }
        catch (Exception e) {ErrorLogger.log(e);}

    }


    public void onEvent(Object sender, Object extra)
    {
        try {
            if(sender==this.selectionModel)
            {
                // A line is applied only once the drag has ended and movedFar is not set.
                if(selectionModel.dragActive) return;
                if(selectionModel.movedFar) return;

                updateSelectedProfile();
            }


            // Choosing a different profile rebuilds the layers, so custom mode shows the new name.
            if(sender==profileSelector)
            {
                updateLayers();
            }
        }

        catch (Exception e) {ErrorLogger.log(e);}
    }


    /**
     * Has 19 entries, filled once by the static block. Every label and resource name above is read
     * from here by index.
     */
    private static final String[] stringTable;

    static {
        String[] encoded = {
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", ""
        };
        stringTable = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            stringTable[index] = decode(encoded[index]);
        }
    }

    // Each character is XORed with a repeating five-value key.
    private static String decode(String encoded)
    {
        // toCharArray works on a copy, so the input string is left unchanged. An empty input gives
        // an empty result.
        char[] chars = encoded.toCharArray();
        int pos = 0;
        while (pos < chars.length) {
            int key;
            // The character's position modulo 5 chooses which of the five key values applies.
            switch (pos % 5) {
                case 0:
                    key = 50;
                    break;
                case 1:
                    key = 6;
                    break;
                case 2:
                    key = 29;
                    break;
                case 3:
                    key = 31;
                    break;
                default:
                    key = 103;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ key);
            pos++;
        }
        // Interning lets equal decoded strings share one instance.
        return new String(chars).intern();
    }
}
