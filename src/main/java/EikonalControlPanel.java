/*
 * Shows one chosen view of the shared eikonal model in a map view, with a combo to pick the view
 * type, a level combo, a value field, two option checkboxes and an apply button above the map.
 * Each combo change, checkbox click, Enter in the value field or button press calls rebuildLayers,
 * which reads the model from AppContext and refills the map's layer stack. populateLevels has to
 * run once the model is available, because the level combo starts empty and layers 1 and 2 are
 * picked by its index.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class EikonalControlPanel extends FormPanel2 implements ActionListener, ItemListener
{
    public MapView mapView;
    public JComboBox<String> typeCombo = new JComboBox<>();
    public JComboBox<String> levelCombo = new JComboBox<>();
    public JTextField valueField = new JTextField("");
    public JCheckBox overlayCheck = new JCheckBox(strings[7]);
    public JCheckBox labelsCheck = new JCheckBox(strings[3]);
    public JButton applyButton;

    /**
     * When true, itemStateChanged returns at once, so combo changes neither update which controls
     * are enabled nor rebuild the layers.
     */
    public boolean ignoreEvents = false;
    /**
     * Added to the stack on every rebuild unless suppressData is set; populateLevels turns it off
     * each time the levels are refilled.
     */
    public ArrowAnnotation dataLayer = new ArrowAnnotation();
    /**
     * Optional layer added after the checkbox layers whenever it is non-null.
     */
    public Layer extraLayer;
    protected boolean suppressData = false;


    public FormPanel2 optionsPanel;

    public EikonalControlPanel(TomoEikonal3DWidget tomoEikonal3DWidget, boolean asMonitor, boolean suppressData)
    {
        super(Orientation.Vertical, 0, null);
        owner = tomoEikonal3DWidget;
        try {
            this.suppressData = suppressData;

            FormPanel2 typePanel = addPanel(0, null, 0);
            typePanel.addComponent(typeCombo, 0);
            typePanel.addComponent(new JLabel(strings[2]), 0);
            typePanel.addComponent(levelCombo, 2);
            typePanel.addComponent(new JLabel(strings[10]), 0);
            typePanel.addComponent(valueField, 2);
            typeCombo.addItem(strings[4]);
            typeCombo.addItem(strings[8]);
            typeCombo.addItem(strings[1]);
            typeCombo.addItem(strings[6]);
            typeCombo.addItem(strings[5]);
            typeCombo.addItem(strings[11]);
            typeCombo.addItem(strings[9]);

            // The selection is set before the item listener is attached, so no rebuild fires here
            // while mapView is still null.
            typeCombo.setSelectedIndex(0);
            typeCombo.addItemListener(this);

            levelCombo.addItemListener(this);

            valueField.addActionListener(this);
            // The value field is only used by types 3 and 4 and the level combo only by types 1
            // and 2, so each is enabled just for those types; itemStateChanged applies the same
            // rule again.
            int i = typeCombo.getSelectedIndex();
            valueField.setEnabled((i==3 || i==4));
            levelCombo.setEnabled(typeCombo.getSelectedIndex()==1 || typeCombo.getSelectedIndex()==2);

            optionsPanel = addPanel(0, null, 0);
            optionsPanel.addComponent(labelsCheck, 0);
            labelsCheck.addActionListener(this);
            optionsPanel.addComponent(overlayCheck, 0);
            overlayCheck.addActionListener(this);
            applyButton = optionsPanel.addButton(strings[0], this, 0);
            optionsPanel.addGap(10);

            ComponentFonts.applyFont(typePanel, -2, null, true);
            ComponentFonts.applyFont(optionsPanel, -2, null, true);

            mapView = new MapView(true);
            mapView.setScrollable(true, true);
            mapView.setZoomEnabled(true, true);
            mapView.getLayerStack().activate();
            addComponent(mapView, 10);
        }
        catch (Exception ee){ ErrorLogger.log(ee); }
    }

    /**
     * Fills the level combo from the model's first level, step and count: with first 0.5, step
     * 0.25 and count 3 the entries are "0.5", "0.75" and "1.0".
     */
    public void populateLevels()
    {
        try
        {
            AppContext context = AppContext.getInstance();
            EikonalModel model = context.getEikonalModel();

            levelCombo.removeAllItems();
            dataLayer.enabled = false;

            if (model==null) return;
            for (int i=0; i<model.getLevelCount(); i++)
            {
                double level = model.getFirstLevel() + i * model.getLevelStep();
                levelCombo.addItem(Double.toString(level));

                if (TomoEikonal3DWidget.breakFlag) break;
            }

            // With zero levels this call throws IllegalArgumentException, which the catch below
            // logs.
            levelCombo.setSelectedIndex(0);

        }catch (Exception ee){ ErrorLogger.log(ee); }
    }

    /**
     * Clears the stack, then adds at most one primary layer picked by the type index, followed by
     * the optional layers, each inserted at index 0 in turn.
     */
    public void rebuildLayers()
    {
        try
        {
            AppContext context = AppContext.getInstance();
            EikonalModel model = context.getEikonalModel();

            LayerStack layers = mapView.getLayerStack();
            layers.clearLayers();

            // With no model the stack is left empty but still refreshed, so the old layers vanish
            // from the view.
            if (model==null)
            {
                layers.refresh();
                return;
            }

            Layer activeLayer = null;

            if (typeCombo.getSelectedIndex()==0) activeLayer = model.defaultLayer();
            if (typeCombo.getSelectedIndex()==1) activeLayer = model.levelLayer(levelCombo.getSelectedIndex());
            if (typeCombo.getSelectedIndex()==2) activeLayer = model.levelSliceLayer(levelCombo.getSelectedIndex());
            // Types 3 and 4 pass the value field's number through CursorUi.clampDoubleField and
            // cast it to float before asking the model for a layer.
            if (typeCombo.getSelectedIndex()==3) activeLayer = model.valueLayer((float)CursorUi.clampDoubleField(valueField, 0.0, 0.0, 100000.0));
            if (typeCombo.getSelectedIndex()==4) activeLayer = model.valueContourLayer((float)CursorUi.clampDoubleField(valueField, 0.0, 0.0, 100000.0));
            if (typeCombo.getSelectedIndex()==5) activeLayer = model.summaryLayer();
            if (typeCombo.getSelectedIndex()==6) activeLayer = model.coverageLayer();

            // Stays null when no type is selected (index -1) or when the model returns no layer;
            // in that case only the optional layers are shown.
            if (activeLayer!=null)
            {
                activeLayer.primary = true;
                layers.addLayer(activeLayer, 0);
            }

            if (overlayCheck.isSelected())
            {
                // A failed load is printed and skipped, so the remaining layers are still added.
                try { layers.addLayer(ResourceLoader.loadLayer(strings[12]), 0); }
                catch (Exception ee){ ee.printStackTrace(); }
            }

            if (labelsCheck.isSelected())
            {
                try { layers.addLayer(ResourceLoader.loadLayer(strings[13]), 0); }
                catch (Exception ee){ ee.printStackTrace(); }
            }

            if (extraLayer != null)
            {
                layers.addLayer(extraLayer, 0);
            }

            if (!suppressData)
            {
                layers.addLayer(dataLayer, 0);
            }

            layers.getSettings().setMode(Basemap.Basemap);
            layers.refresh();
        }
        catch (Exception ee){ ErrorLogger.log(ee); }
    }

    /**
     * A JComboBox fires both a DESELECTED and a SELECTED event for one change, so a single pick
     * can rebuild the layers twice.
     */
    public void itemStateChanged(ItemEvent event)
    {
        try {
            if (ignoreEvents) return;

            int i = typeCombo.getSelectedIndex();
            valueField.setEnabled((i==3 || i==4));
            levelCombo.setEnabled(typeCombo.getSelectedIndex()==1 || typeCombo.getSelectedIndex()==2);

            if (event.getSource()==typeCombo)
            {
                rebuildLayers();
            }

            if (event.getSource()==levelCombo)
            {
                rebuildLayers();
            }

        }
        catch (Exception ee){ ErrorLogger.log(ee); }
    }

    /**
     * Shared by the value field, both checkboxes and the apply button; any of them just rebuilds
     * with the current settings.
     */
    public void actionPerformed(ActionEvent event)
    {
        try {
            rebuildLayers();
        }
        catch (Exception ee){ ErrorLogger.log(ee); }
    }

    final TomoEikonal3DWidget owner;
    private static final String[] strings = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", };
}
