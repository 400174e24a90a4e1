/*
 * Builds a vertical settings form over a StaticCorrection model: two grid tables showing its
 * elevationTable and velocityTable, a combo box of GeometryMode descriptions, a CardLayout panel
 * whose visible card follows the combo, and a range text field. The constructor lays everything
 * out, itemStateChanged swaps cards, apply copies the combo index and four text fields into the
 * model, and reset and refresh rebuild the table models from the model's current tables. Methods
 * that do work catch every exception and log it through ErrorLogger, so a failure leaves the panel
 * partly built or the model partly updated instead of propagating.
 */
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collections;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

public class ConfigPanel
	extends FormPanel2 
	implements ItemListener, ActionListener,
		Refreshable
{
	/**
	 * Shared with the caller; apply writes into it and the table models are built over its tables,
	 * so table changes show only after reset or refresh rebuild the models.
	 */
	protected StaticCorrection model;
	protected JComboBox<String> modeCombo;
	protected JPanel cardPanel = new JPanel();
	protected CardLayout cardLayout = new CardLayout();
	
	/**
	 * Two cards: offsetPanel holds the offset field and depthPanel the depth start and step
	 * fields; only the card named by the combo's current description is visible.
	 */
	protected FormPanel2 depthPanel, offsetPanel;	
	
	protected JTextField rangeField;
	/**
	 * These initial instances are replaced in the constructor by the fields that depthPanel and
	 * offsetPanel create, so apply reads the ones actually on screen.
	 */
	protected JTextField depthStartField = new JTextField(s(4)),
		depthStepField = new JTextField("");
	
	protected JTextField offsetField = new JTextField(s(3));
	
	protected JTable primaryTable = new JTable(), 
			secondaryTable = new JTable();

	public ConfigPanel(StaticCorrection model)
	{
		super(Orientation.Vertical, 0, null);
		
		try 
		{
			this.model = model;
			
			addComponent(new JLabel(s(0)), 0);
			primaryTable.setShowGrid(true);
			primaryTable.setGridColor(Color.LIGHT_GRAY);
			
			// DataTableModel is built over the model's current table; reset and refresh repeat
			// this so the JTable follows a table the model has replaced.
			primaryTable.setModel(
				new DataTableModel(model.elevationTable));
			
			addComponent(new JScrollPane(primaryTable),
				11);
			
			addComponent(new JLabel(s(1)), 
				0);
			
			secondaryTable.setShowGrid(true);
			secondaryTable.setGridColor(Color.LIGHT_GRAY);
			secondaryTable.setModel(new DataTableModel(
				model.velocityTable));
			
			addComponent(
				new JScrollPane(secondaryTable),
				11);
			
			cardPanel.setLayout(cardLayout);
			
			depthPanel = new FormPanel2(
				Orientation.Vertical, 0, null);
			
			offsetPanel = new FormPanel2(
				Orientation.Vertical, 0, null);
			
			depthStartField = depthPanel.addTextField(
				s(7), s(4), null);
			
			depthStepField = depthPanel.addTextField(
				s(6), "", null);
			
			depthPanel.addSpacer(10);
			
			offsetField = offsetPanel.addTextField(
				s(8), "", null);
			
			offsetPanel.addSpacer(10);
			
			addGap(14);
			
			// This panel is passed as the combo's listener; its itemStateChanged keeps the visible
			// card in step with the selection.
			modeCombo = addComboBox(s(2), this);
			
			// Items are added in GeometryMode.values() order, which apply relies on to turn the
			// selected index back into a mode.
			for (GeometryMode mode : GeometryMode.values())
				modeCombo.addItem(mode.Description);
			
			modeCombo.setSelectedIndex(0);
			
			// Card names are the mode descriptions, so show() can take the combo's selected string
			// directly; for a mode with no card of that name, CardLayout leaves the current card
			// showing.
			cardPanel.add(offsetPanel,
				GeometryMode.FixedElevation.Description);
			
			cardPanel.add(depthPanel,
				GeometryMode.FixedDepth.Description);
			
			addComponent(cardPanel, 10);
			
			rangeField = addTextField(
				s(5), s(3), null);
			
			addGap(14);
			
			AppContext.ensureInitialized();
			
			// CardLayout starts on the first card added, offsetPanel; this call aligns it with the
			// combo's initial selection.
			cardLayout.show(cardPanel, 
				(String)modeCombo.getSelectedItem());
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}
	
	@Override
	public void reset()
	{
		try
		{
			primaryTable.setModel(
				new DataTableModel(model.elevationTable));
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}
	
	@Override
	public void actionPerformed(ActionEvent e)
	{
		
	}
	
	protected void applySettings()
	{
		try 
		{
			apply();
			
			ResourceLoader.ensureRange(model.outputColumn, -888, 888);		
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}

	@Override
	public void itemStateChanged(ItemEvent e)
	{
		try
		{
			cardLayout.show(cardPanel,
				(String)modeCombo.getSelectedItem());
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}

	@Override
	public WeakListenerList getNotifier()
	{
		return null;
	}

	@Override
	public boolean isInputValid()
	{
		// Every input is reported as valid; apply passes each text value through
		// CursorUi.clampDoubleField instead of rejecting it.
		return true;
	}

	@Override
	public void apply()
	{
		try 
		{
			// An index of -1 (nothing selected) makes values()[index] throw; the exception is
			// logged and no model field changes.
			int index = modeCombo.getSelectedIndex();
			
			model.elevationMode = GeometryMode.values()[index];
			
			// Fields are assigned one by one, so an exception partway leaves the earlier ones
			// updated and the later ones unchanged.
			model.referenceVelocity = CursorUi.clampDoubleField(
				rangeField, 200, 10, 999999);
			
			model.depthOffset = CursorUi.clampDoubleField(
				depthStartField, 200, -999999, 999999);
			
			model.depthThreshold = CursorUi.clampDoubleField(
				depthStepField, 0, 0, 999999);
			
			model.elevationOffset = CursorUi.clampDoubleField(
				offsetField, 0, -999999, 999999);
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}
	
	@Override
	public void refresh()
	{
		try 
		{
			// Both tables get fresh models, picking up any table the model has replaced since
			// construction.
			primaryTable.setModel(
				new DataTableModel(model.elevationTable));
			
			secondaryTable.setModel(
				new DataTableModel(model.velocityTable));
			
			Collections.sort(ResourceLoader.loadList(s(9)));
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}
	
	private static final String[] strings;
	  
	/**
	 * Returns entry i of the table built in the static initializer; i must lie in 0..9 here,
	 * otherwise ArrayIndexOutOfBoundsException is thrown.
	 */
	private static String s(int i)
	{
		return strings[i];
	}
	  
	static
	{
		String[] encoded = { "", "", "", "", "", "", "", "", "", "" };
		
		// each character is XORed with a key that repeats every five characters
		for (int j = 0; j < encoded.length; j++)
		{
			char[] chars = encoded[j].toCharArray();
			
			for (int l = 0; l < chars.length; l++)
			{
				char c;
				
				// The key character depends on the position modulo 5, so positions 0, 5 and 10
				// share one character and position 7 uses the case-2 character.
				switch (l % 5)
				{
				case 0: 
					c = '@'; break;
				case 1: 
					c = '\036'; break;
				case 2: 
					c = '.'; break;
				case 3: 
					c = 'K'; break;
				default: 
					c = '~';
				}
				
				chars[l] = (char)(chars[l] ^ c);
			}
			
			// Each result is interned, so equal strings from this table share one instance.
			encoded[j] = new String(chars).intern();
		}
		
		// Assigned only after every entry is processed, so s() never sees a partly built table.
		strings = encoded;
	}
}
