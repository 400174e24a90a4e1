/*
 * Builds a modal Swing dialog for configuring a velocity model (Layered, Eikonal3D or FWI3D) next
 * to a map preview, then turns the form values into a model object that is registered with the
 * shared AppContext. The caller runs showDialog, which loads pick-set names, checks the selected
 * pick set and draws the map before the dialog blocks. Pressing Enter in a watched text field, or
 * dragging a line with the map tool, re-runs updateMap, which rebuilds the grid model through
 * updateEikonalGrid or updateFwiGrid and updates the count and size labels. Pressing OK goes
 * through createModel, which validates the title, asks for confirmation on large grids and then
 * builds the final model.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

/**
 * Listens to Swing action events from its own fields and buttons, and to the Listener2 callbacks
 * raised by the pick-set choice box and the line-drag map tool.
 */
@SuppressWarnings("serial")
public class ModelConfigDialog extends JDialog implements ActionListener, Listener2
{
	protected MapView viewPanel;
	
	/**
	 * Despite its name, this field holds the grid rotation angle in degrees: the grid update
	 * methods read it as an angle, and onEvent writes the dragged angle back into it.
	 */
	protected JTextField nameField = new JTextField(""); 
	protected JTextField velocityField = new JTextField(labels[28]); 
	protected JTextField titleField = new JTextField(labels[25]);
	protected JTextField gridField = new JTextField(labels[42]);
	protected JTextField spacingField = new JTextField(labels[51]);
	protected JTextField depthField = new JTextField(labels[29]);
	
	protected JTextField minVelocityField = new JTextField(labels[26]);
	protected JTextField maxVelocityField = new JTextField(labels[47]);
	
	protected JCheckBox flagCheckBox = new JCheckBox(labels[40]);
	protected JTextField frequencyField = new JTextField(labels[49]);
	
	/**
	 * Only created for Eikonal3D with InteractivePicks geometry, so it stays null otherwise;
	 * createModel reads it only under that same condition.
	 */
	protected RadioGroupPanel pickPanel;
	
	protected ChoiceBox pickTool = new ChoiceBox();
	protected JLabel statusLabel = new JLabel(labels[19]);
	protected JLabel hintLabel =  new JLabel("");
	
	protected JLabel countXLabel = new JLabel("", SwingConstants.RIGHT);
	protected JLabel countYLabel = new JLabel("", SwingConstants.RIGHT);
	protected JLabel countZLabel = new JLabel("", SwingConstants.RIGHT);
	protected JLabel sizeLabel = new JLabel("", SwingConstants.RIGHT);
	
	protected JButton okButton;
	protected JButton cancelButton;
	/**
	 * Map tool whose angle feeds back into nameField through onEvent; updateMap adds it to the
	 * layer stack again on each refresh because the stack is cleared first.
	 */
	protected DragLineTool pickSet = new DragLineTool();
	
	protected Geometry geometry;
	protected ModelType modelType;
	/**
	 * Reset by showDialog and set true only after createModel registers a model, so Cancel, the
	 * window close button or a failed validation all leave it false.
	 */
	public boolean accepted = false;
	
	protected EikonalModel eikonalModel;
	protected FwiModel fwiModel;
	protected boolean ready = false;
	
	/**
	 * Built lazily on the first updateMap and then reused, so the two data-source queries run once
	 * per dialog instance rather than on every refresh.
	 */
	protected Layer2 baseLayerA = null;
	protected Layer2 baseLayerB = null;
	
	// builds the parameter form and the map view
	public ModelConfigDialog(ModelType modelType, Geometry geometry)
	{
		try 
		{
			this.geometry = geometry;
			this.modelType = modelType;
			
			this.getContentPane().setLayout(new BorderLayout());
			JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
			
			// map
			FormPanel2 mapPanel = FormPanel2.create(0, null);
			
			viewPanel = new MapView(true);
			viewPanel.setAxesVisible(true, true);
			viewPanel.setScrollable(true, true);
			
			mapPanel.addComponent(new JLabel(labels[35]), 0);
			mapPanel.addComponent(viewPanel, 10);
			splitPane.setRightComponent(mapPanel);	
			pickSet.addListener(this);
			
			// model parameters
			FormPanel2 panel = FormPanel2.create(0, null);
			GridBuilder gridPanel = panel.addGrid(0, labels[30], 0);
			int row = 0;
			
			gridPanel.addRow(row++, new JLabel(labels[50]), nameField);
			if (this.modelType == ModelType.Layered)
			{
				gridPanel.addRow(row++, new JLabel(labels[41]), this.velocityField);
			}
			else
			{
				gridPanel.addRow(row++, new JLabel(labels[57]), depthField);
				gridPanel.addRow(row++, new JLabel(labels[33]), spacingField);
				gridPanel.addRow(row++, new JLabel(labels[34]), gridField);
				
				if (this.geometry == Geometry.Linear)
				{
					gridPanel.addRow(row++, new JLabel(labels[32]), this.minVelocityField);
					gridPanel.addRow(row++, new JLabel(labels[52]), this.maxVelocityField);
				}
			}
			
			gridPanel.addRow(row++, new JLabel(labels[18]), titleField);
			
			if (this.modelType == ModelType.Eikonal3D || this.modelType == ModelType.FWI3D)
			{
				JLabel label = new JLabel(labels[43]);
				
				FormPanel2 boxPanel = panel.addPanel(0, labels[39], 0);
				boxPanel.addComponent(label, 0);
			
				boxPanel.addComponent(flagCheckBox, 0);
				boxPanel.addLabeled(new JLabel(labels[56]), 0, this.frequencyField, 4);
			}
			
			if (this.modelType == ModelType.Eikonal3D)
			{
				if (this.geometry == Geometry.InteractivePicks)
				{
					RadioGroupPanel pane = new RadioGroupPanel(Orientation.Horizontal, labels[24], labels[36], labels[45]);	
					this.pickPanel = pane;	
					panel.addComponent(this.pickPanel, 0);
				}
			}
			
			panel.addGap(12);

			if (this.modelType == ModelType.Eikonal3D || this.modelType == ModelType.FWI3D)
			{
				GridBuilder dimPanel = panel.addGrid(0, labels[46], 0);
				
				int dimRow = 0;
				dimPanel.addRow(dimRow++, new JLabel(labels[20]), this.countXLabel);
				dimPanel.addRow(dimRow++, new JLabel(labels[23]), this.countYLabel);
				dimPanel.addRow(dimRow++, new JLabel(labels[27]), this.countZLabel);
				dimPanel.addRow(dimRow++, new JLabel(labels[31]), this.sizeLabel);
			}
			
		    if (this.modelType == ModelType.Layered)
		    {		    
			    FormPanel2 boxPanel = panel.addPanel(0, labels[55], 0);
			    
			    JLabel label = new JLabel(labels[38]); 
			    boxPanel.addComponent(label, 0);
			   
			    boxPanel.addLabeled(new JLabel(labels[48]), 0, this.pickTool, 5);
			    boxPanel.addComponent(this.statusLabel, 0);
	
			    pickTool.getNotifier().addListener(this);			    
		    }
			
			panel.addSpacer(10);
			
			// Only these five fields refresh the map on Enter; the frequency, checkbox and
			// velocity-range inputs are read only when a grid is next rebuilt.
			this.nameField.addActionListener(this);
			this.velocityField.addActionListener(this);
			this.depthField.addActionListener(this); 
			this.spacingField.addActionListener(this);
			this.gridField.addActionListener(this);
			
			splitPane.setLeftComponent(panel);		
			
			this.getContentPane().add(splitPane, labels[22]);

			// buttons
			FormPanel2 buttonsPanel = FormPanel2.createBar(0, null);
			okButton =  buttonsPanel.addButton(labels[37], this, 0);
			cancelButton = buttonsPanel.addButton(labels[54], this, 0);
			buttonsPanel.addComponent(hintLabel, 33);
			this.getContentPane().add(buttonsPanel, labels[53]);

			// Application-modal, so setVisible(true) in showDialog blocks until the dialog is
			// hidden or disposed, and the caller can read accepted afterwards.
			this.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
			this.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
			this.setSize(950, 750);
			
			if (this.modelType == ModelType.Layered)
			{
				this.setTitle(labels[58]);
			}
			else if (this.modelType == ModelType.Eikonal3D)
			{
				this.setTitle(labels[44]);
			}
			else
			{
				this.setTitle(labels[21]);
			}

			this.setLocationRelativeTo(null);
		} 
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}
	
	/**
	 * Fills the pick-set choice box from AppContext, and only in Layered mode, since no other mode
	 * adds that box to the form.
	 */
	protected void loadPickSets()
	{
		try 
		{
			if (this.modelType != ModelType.Layered) return;			
						
			ArrayList<String> nameSets = AppContext.getInstance().getPickSetNames();		
			pickTool.setItems(nameSets);
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}
	
	/**
	 * The order matters: the choice box must be filled before checkPickSet reads its selection,
	 * and the map must be drawn before the dialog becomes visible and blocks.
	 */
	public void showDialog()
	{
		try 
		{
			this.accepted = false;

			this.loadPickSets();
			this.checkPickSet();
			this.updateMap();
			
			this.setVisible(true);
			this.requestFocus();
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}
	
	/**
	 * Disables OK first, so every early return leaves it disabled; OK is enabled again only when
	 * the catalog file exists in the chosen pick-set folder and holds at least one pick. Returns
	 * null on any failure. In non-Layered modes it returns an empty Catalog without touching the
	 * button.
	 */
	protected Catalog checkPickSet()
	{
		try 
		{
			if (this.modelType != ModelType.Layered) return new Catalog();
			
			okButton.setEnabled(false);
			this.ready = false;
			
			String nameSet = this.pickTool.getSelected();
			String workPath = AppContext.getInstance().getPicksDirectory() + "" + nameSet;
			
			if (!FileUtil.isDirectory(workPath))
			{
				this.statusLabel.setText(labels[0]);
				this.statusLabel.setForeground(Color.red);
				return null;
			}
			
			String fileName = workPath + "" + labels[2] + "" + labels[5];
			if (!FileUtil.isFile(fileName))
			{
				this.statusLabel.setText(labels[1]);
				this.statusLabel.setForeground(Color.red);
				return null;
			}
			
			Catalog catalog = new Catalog();
			catalog.load(fileName);
			
			int nPick = catalog.getCount();
			if (nPick < 1)
			{
				this.statusLabel.setText(labels[4]);
				this.statusLabel.setForeground(Color.red);
				return null;
			}
			
			
			this.statusLabel.setText(labels[3] + nPick);
			this.statusLabel.setForeground(Color.blue);
			this.okButton.setEnabled(true);
			
			return catalog;
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	
		return null;
	}
	
	/**
	 * Queries the shared data source for one named layer and styles it as small black plus markers
	 * with no connecting line, plotting colName1 against colName2. Returns null if the query or
	 * styling throws.
	 */
	protected Layer2 createBaseLayer(String layerName, String colName1, String colName2)
	{
		try 
		{
			// create base line
			Layer2 baseLayer = new Layer2();
			
			String suffixedName = layerName + labels[16];
			String spec1 = String.format(labels[17], colName1, colName2, suffixedName, layerName);
			DataSource dataSource = this.getDataSource();
			DataTable tbl1 = dataSource.query(layerName, spec1, DataFlags.LAYER_QUERY);
								
			baseLayer.setTable(tbl1);
			baseLayer.lineVisible = false;
			baseLayer.color = Color.BLACK;
			baseLayer.markerShape = MarkerShape.Plus;
			baseLayer.labelsVisible = false;
			baseLayer.markersVisible = true;
			baseLayer.markerSize = 3;
			
			baseLayer.setXColumn(colName1);
			baseLayer.setYColumn(colName2);
			
			return baseLayer;
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
		
		return null;
	}
	
	
	protected DataSource getDataSource()
	{
		try
		{
			AppContext app = AppContext.getInstance();
			return app.getDataSource();
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
		
		return null;
	}
	
	
	/**
	 * The title is sanitized and written back to the field before the checks, so the user sees the
	 * cleaned name. It is rejected when shorter than two characters, when a folder with that name
	 * already exists under the Eikonal or FWI directory, or when it matches one reserved name
	 * ignoring case.
	 */
	protected boolean validateTitle()
	{
		try 
		{
			String title = this.titleField.getText();
			if (title == null)
			{
				JOptionPane.showMessageDialog(null,  labels[11],  labels[10], JOptionPane.ERROR_MESSAGE);
				return false;
			}
			
			String fileName = NameValidator.sanitize(title);
			this.titleField.setText(fileName);
			if (fileName.length() < 2) 
			{
				JOptionPane.showMessageDialog(null,  labels[9],  labels[10], JOptionPane.ERROR_MESSAGE);
				return false;
			}
			
			String filePath = "";
			if (this.modelType == ModelType.Layered)
			{}
			
			if (this.modelType == ModelType.Eikonal3D)
			{
				AppContext app = AppContext.getInstance();
				String workDir = app.getEikonalDirectory();
				
				filePath = workDir + "" + fileName;
			}
			
			if (this.modelType == ModelType.FWI3D)
			{
				AppContext app = AppContext.getInstance();
				String workDir = app.getFwiDirectory();
				
				filePath = workDir + "" + fileName;
			}
			
			if (FileUtil.isDirectory(filePath))
			{
				JOptionPane.showMessageDialog(null,  labels[14],  labels[10], JOptionPane.ERROR_MESSAGE);
				return false;
			}
			
			if (fileName.equalsIgnoreCase(labels[12]))
			{
				JOptionPane.showMessageDialog(null,  labels[13],  labels[10], JOptionPane.ERROR_MESSAGE);
				return false;
			}
			
			return true;
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
		
		return false;
	}
	
	/**
	 * For FWI3D and Eikonal3D, the grid is built twice: first with doUpdate false, to get the size
	 * estimate that the user must confirm when it exceeds 500, then with true to build the model
	 * that gets registered.
	 */
	protected void createModel()
	{
		try 
		{
			if (!this.validateTitle()) return;
			
			String title = this.titleField.getText();
			if (this.modelType == ModelType.FWI3D)
			{
				int w = this.updateFwiGrid(false);
				if (w > 500)
				{
					int result = JOptionPane.showConfirmDialog(null,  labels[7] + Integer.toString(w) + labels[8] + labels[6], "",
					        JOptionPane.YES_NO_OPTION);
									
					if(result != JOptionPane.YES_OPTION)	return;	
				}
				this.updateFwiGrid(true);
							
				if (this.geometry == Geometry.Linear)
				{
					// The max-velocity bounds follow the chosen minimum: with v1 = 3000 the call
					// receives 6000, 3300 and 24000 as its last three arguments.
					double v1 = CursorUi.clampDoubleField(this.minVelocityField, 3000.0, 700.0, 6000.0);
					double v2 = CursorUi.clampDoubleField(this.maxVelocityField, 2.0*v1, 1.1*v1, 8.0*v1);
					
					this.fwiModel.setVelocityRange(v1, v2);
				}
				
				this.fwiModel.setTitle(title);
				
				AppContext app = AppContext.getInstance();		
				app.addFwiModel(this.fwiModel);		
				
				this.accepted = true;
				this.dispose();
			}
			
			if (this.modelType == ModelType.Eikonal3D)
			{
				int w = this.updateEikonalGrid(false);
				if (w > 500)
				{
					int result = JOptionPane.showConfirmDialog(null,  labels[7] + Integer.toString(w) + labels[8] + labels[6], "",
					        JOptionPane.YES_NO_OPTION);
				
					if(result != JOptionPane.YES_OPTION)	return;	
				}

				this.updateEikonalGrid(true);
				
				if (this.geometry == Geometry.Linear)
				{
					double v1 = CursorUi.clampDoubleField(this.minVelocityField, 3000.0, 700.0, 6000.0);
					double v2 = CursorUi.clampDoubleField(this.maxVelocityField, 2.0*v1, 1.1*v1, 8.0*v1);
					
					this.eikonalModel.setVelocityRange(v1, v2);
				}
				
				if (this.geometry == Geometry.InteractivePicks)
				{
					// Safe to dereference here because pickPanel is created exactly when the model
					// is Eikonal3D with InteractivePicks geometry.
					int pickOption = this.pickPanel.getSelectedIndex();				
					this.eikonalModel.setPickOption(pickOption);	
				}
				
				this.eikonalModel.setTitle(title);
				
				AppContext app = AppContext.getInstance();		
				app.addEikonalModel(this.eikonalModel);		
				
				this.accepted = true;
				this.dispose();
			}
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}
	
	/**
	 * Both named columns must be present. A null table throws inside the try block and is logged,
	 * and the method then returns false.
	 */
	protected boolean hasRequiredColumns(DataTable tbl1)
	{
		try
		{
			if (!tbl1.hasColumn(labels[63])) return false;
			if (!tbl1.hasColumn(labels[64])) return false;
			
			return true;
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
		
		return false;
	}
	
	/**
	 * The layer option counts as usable only if both the primary and secondary tables from
	 * AppContext contain the required columns.
	 */
	protected boolean checkLayerTables()
	{
		try
		{
			AppContext app = AppContext.getInstance();
			
			DataTable firstTable = app.getPrimaryTable();
			DataTable secondTable = app.getSecondaryTable();
			
			if (!this.hasRequiredColumns(firstTable)) return false;
			
			if (!this.hasRequiredColumns(secondTable)) return false;
			
			return true;
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
		
		return false;
	}
	
	/**
	 * Reads each field with a fixed range, converts the angle from degrees to radians (90 becomes
	 * about 1.5708), and replaces eikonalModel with a new instance on every call. The grid extent
	 * may range from 3 to 500 times the spacing; for example, dx = 50 gives 150 to 25000.
	 */
	protected int updateEikonalGrid(boolean doUpdate)
	{
		try
		{
			double grid = 0.0;
			double r2 = CursorUi.clampDoubleField(this.nameField, grid, -360.0, 360.0);
			r2 = (Math.PI*r2)/(180.0);

			double depth = 50;
			depth = CursorUi.clampDoubleField(this.depthField, depth, 5.0, 1000.0);

			double dx = 50;			
			dx = CursorUi.clampDoubleField(this.spacingField, dx, 1.0, 1000.0);

			double sizeBoxX = 5*dx;
			sizeBoxX = CursorUi.clampDoubleField(this.gridField, sizeBoxX, 3.0*dx, 500*dx);

			boolean isUse = this.flagCheckBox.isSelected();
			double fn = 1500.0;	
			
			fn = CursorUi.clampDoubleField(this.frequencyField, fn, 1400.0, 6000.0);	
				
			// A selected checkbox is ignored when the layer tables lack the required columns; the
			// user is told, and the model is built without that option.
			if (isUse)
			{
				if (!this.checkLayerTables())
				{
					isUse = false;
					JOptionPane.showMessageDialog(null,  labels[15],  "", JOptionPane.ERROR_MESSAGE);
				}
			}
			
			eikonalModel = new EikonalModel(r2, sizeBoxX, depth, dx, doUpdate, isUse, fn);
			
			this.countXLabel.setText(Integer.toString(eikonalModel.getCountX()));
			this.countYLabel.setText(Integer.toString(eikonalModel.getCountY()));
			this.countZLabel.setText(Integer.toString(eikonalModel.getCountZ()));
			
			// rough size estimate from the grid point count
			double saveArraySize = (double) eikonalModel.getCountX()*eikonalModel.getCountY()*eikonalModel.getCountZ();
			// Example: a 100 x 100 x 50 grid has 500,000 points, and 13.2 times that, times 1e-6,
			// gives 6.6, so w = 7. Values above 500 need about 38 million points and turn the
			// label red.
			saveArraySize = 13.2*saveArraySize;
			saveArraySize = saveArraySize*1.0e-06;
			int w = 1 + (int)saveArraySize;
			
			this.sizeLabel.setText(Integer.toString(w));
		
			if ( w > 500)
			{
				this.sizeLabel.setForeground(Color.red);
			}
			else
			{
				this.sizeLabel.setForeground(Color.black);
			}
			
			return w;
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
		
		return 0;
	}
	
	/**
	 * Works the same way as updateEikonalGrid but builds an FwiModel, and it caps the grid extent
	 * at 100 times the spacing instead of 500; with dx = 50 the range is 150 to 5000.
	 */
	protected int updateFwiGrid(boolean doUpdate)
	{
		try
		{
			double grid = 0.0;
			double r2 = CursorUi.clampDoubleField(this.nameField, grid, -360.0,360.0);
			r2 = (Math.PI*r2)/(180.0);

			double depth = 50;
			depth = CursorUi.clampDoubleField(this.depthField, depth, 5.0, 1000.0);

			double dx = 50;			
			dx = CursorUi.clampDoubleField(this.spacingField, dx, 1.0, 1000.0);
			
			double sizeBoxX = 5*dx;			
			sizeBoxX = CursorUi.clampDoubleField(this.gridField, sizeBoxX, 3.0*dx, 100*dx);

			boolean isUse = this.flagCheckBox.isSelected();
			double fn = 1500.0;	
			
			fn = CursorUi.clampDoubleField(this.frequencyField, fn, 1400.0, 6000.0);	

			if (isUse)
			{
				if (!this.checkLayerTables())
				{
					isUse = false;
					JOptionPane.showMessageDialog(null,  labels[15],  "", JOptionPane.ERROR_MESSAGE);
				}
			}

			fwiModel = new FwiModel(r2, sizeBoxX, depth, dx, doUpdate, isUse, fn);
			
			this.countXLabel.setText(Integer.toString(fwiModel.getCountX()));
			this.countYLabel.setText(Integer.toString(fwiModel.getCountY()));
			this.countZLabel.setText(Integer.toString(fwiModel.getCountZ()));
			
			// rough size estimate from the grid point count
			double saveArraySize = (double) fwiModel.getCountX()*fwiModel.getCountY()*fwiModel.getCountZ();
			saveArraySize = 13.2*saveArraySize;
			saveArraySize = saveArraySize*1.0e-06;
			int w = 1 + (int)saveArraySize;
			
			this.sizeLabel.setText(Integer.toString(w));
		
			if ( w > 500)
			{
				this.sizeLabel.setForeground(Color.red);
			}
			else
			{
				this.sizeLabel.setForeground(Color.black);
			}
			
			return w;
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
		
		return 0;
	}
	
	/**
	 * Clearing the stack removes every layer, so the grid layer, both base layers and the drag
	 * tool are all added again on each call. The grid update must run before getLayer, because the
	 * model fields stay null until the first update.
	 */
	protected void updateMap()
	{
		try 
		{			
			LayerStack layerStack = viewPanel.getLayerStack();
			
			layerStack.clearLayers();
			
			if (this.baseLayerA == null) 
			{
				this.baseLayerA = createBaseLayer(labels[59], labels[60], labels[62]);
				this.baseLayerB = createBaseLayer(labels[61], labels[60], labels[62]);
			}
			
			if (this.modelType == ModelType.Layered)
			{
			}
			
			if (this.modelType == ModelType.FWI3D)
			{
				this.updateFwiGrid(false);
				layerStack.addLayer(this.fwiModel.getLayer(), -9999);
			}
	
			if (this.modelType == ModelType.Eikonal3D)
			{
				this.updateEikonalGrid(false);
				layerStack.addLayer(this.eikonalModel.getLayer(), -9999);
			}
			
			layerStack.addLayer(this.baseLayerA, -9999);
			layerStack.addLayer(this.baseLayerB, -9999);
			// The settings are applied after all layers are in place, followed by a reset and
			// refresh, so the view fits the newly added layers.
			layerStack.getSettings().setMode(Basemap.Basemap);
			layerStack.reset();
			layerStack.refresh();
			layerStack.refresh();
	
			// The tool is added inactive, so it does not react to map input until the map view
			// turns it on.
			this.pickSet.active = false;
			layerStack.addTool(this.pickSet);
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}
	
	/**
	 * A change in the choice box only re-checks the pick set. A finished drag converts the tool
	 * angle from radians to degrees (0.7854 becomes about 45.0), puts it in the angle field and
	 * redraws the map, which rebuilds the grid at that rotation.
	 */
	public void onEvent(Object sender, Object e)
	{
		try 
		{
			if (sender == this.pickTool)
			{
				this.checkPickSet();
				return;
			}
			
			if (sender == this.pickSet)
			{
				double theta = pickSet.angle;
				theta = (180.0*theta)/(Math.PI);
			
				nameField.setText(Double.toString(theta));
				updateMap();
			}		
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}
		
	/**
	 * Enter in any watched text field redraws the map; Cancel disposes the dialog without creating
	 * a model; only the OK button reaches createModel, and other sources are ignored.
	 */
	@Override
	public void actionPerformed(ActionEvent e) 
	{
		try 
		{
			if (e.getSource() == this.nameField)
			{
				this.updateMap();
				return;
			}
			
			if (e.getSource() == this.velocityField)
			{
				this.updateMap();
				return;
			}
			
			if (e.getSource() == this.gridField)
			{
				this.updateMap();
				return;
			}
			
			if (e.getSource() == this.spacingField)
			{
				this.updateMap();
				return;
			}
			
			if (e.getSource() == this.depthField)
			{
				this.updateMap();
				return;
			}
			
			if (e.getSource() == this.cancelButton)
			{
				this.dispose();
				return;
			}
			
			if (e.getSource() != this.okButton) return;
			
			this.createModel();
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}
	
	/**
	 * The instance field initializers above read this array; that works because static
	 * initialization finishes before any constructor runs.
	 */
	private final static String[] labels;
	
	// strings are stored XOR-encoded and decoded once when the class loads
	static
	{
		String[] encoded = { "", "", "", "", "",
				"", "", "", "", "",
				"", "", "", "", "",
				"", "", "", "", "",
				"", "", "", "", "",
				"", "", "", "", "",
				"", "", "", "", "",
				"", "", "", "", "",
				"", "", "", "", "",
				"", "", "", "", "",
				"", "", "", "", "",
				"", "", "", "", "",
				"", "", "", "", "" };
		
		labels = new String[encoded.length];
		// Each string is transformed character by character with a key that depends only on the
		// position, and it is interned so that equal texts share one instance.
		for (int n = 0; n < encoded.length; n++)
		{
			char[] chars = encoded[n].toCharArray();
			int pos = 0;
			while (pos < chars.length)
			{
				chars[pos] = (char) (chars[pos] ^ keyAt(pos));
				pos++;
			}
			
			labels[n] = new String(chars).intern();
		}
	}
	
	/**
	 * The key repeats every five positions. Since XOR undoes itself, the same key sequence both
	 * produces and restores each stored string.
	 */
	private static char keyAt(int pos)
	{
		switch (pos % 5)
		{
			case 0:
				return 105;
			case 1:
				return 77;
			case 2:
				return 46;
			case 3:
				return 77;
			default:
				return 34;
		}
	}
}
