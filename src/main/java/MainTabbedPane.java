import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.table.DefaultTableModel;

/**
Tabs holding three filtered table views followed by the model,
settings and info panels.
*/

public class MainTabbedPane
extends			JTabbedPane
implements		ActionListener,
				Listener2
{
	protected Category			settings;
	protected SplitView			primaryView;
	protected SplitView			secondaryView;
	protected SplitView			tertiaryView;
	protected TableTab			primaryTab;
	protected TableTab			secondaryTab;
	protected TableTab			tertiaryTab;
	protected ModelSplitPane	summaryPanel;
	protected SettingsPanel		chartPanel;
	protected InfoPanel			infoPanel;
	
	public MainTabbedPane(String rootName)
	{
		try
		{
			// Setup
			settings = new Category(rootName);
			
			// Criteria views at top of tabs
			primaryView = new SplitView(false,true,settings.getProvider(Category.PRIMARY_KEY));
			secondaryView = new SplitView(false,true,settings.getProvider(Category.SECONDARY_KEY));
			tertiaryView = new SplitView(false,true,settings.getProvider(Category.TERTIARY_KEY));
			
			// The "data" tabs
			primaryTab = new TableTab(this);
			secondaryTab = new TableTab(this);
			tertiaryTab = new TableTab(this);
			
			// Build the table tabs
			addTab(STRINGS[3],buildTab(primaryView,primaryTab,"",Category.PRIMARY_KEY));
			addTab(STRINGS[0],buildTab(secondaryView,secondaryTab,"",Category.SECONDARY_KEY));
			addTab(STRINGS[4],buildTab(tertiaryView,tertiaryTab,"",Category.TERTIARY_KEY));
			
			// Model tab
			summaryPanel = new ModelSplitPane(settings);
			addTab(STRINGS[2],summaryPanel);
			
			// Settings tab
			chartPanel = new SettingsPanel(settings);
			addTab(STRINGS[1],chartPanel);
			
			// Info tab
			infoPanel = new InfoPanel(settings);
			addTab(STRINGS[5],infoPanel);
			
			// Populate stuff
			refreshAll();
		}
		catch(Exception e)
		{
			ErrorLogger.log(e);
		}
	}

	protected void populateTable(ArrayList<String> aValues, DataProvider source, TableTab tab)
	{
		boolean singlePass = SettingsPanel.singlePass;
		MemoryTable caliper;
		
		try
		{
			// Clear out old table column objects
			tab.tablePanel.getTable().setModel(new DefaultTableModel());

			// Re-create memory table columns
			caliper = new MemoryTable();
			
			// Remember table pointer
			tab.table = caliper;
			settings.tables.put(tab.prefsName,caliper);

			// If no search values we're done
			if(aValues.size() < 1)
			{
				tab.statusLabel.setText(STRINGS[7]);
				tab.statusLabel.setForeground(Color.red);
				return;
			}

			// If no columns we're done
			if(source.getColumnCount() < 1)
			{
				tab.statusLabel.setText(STRINGS[10]);
				tab.statusLabel.setForeground(Color.red);
				return;
			}
			
			// Add columns
			if(!source.addColumns(caliper))
			{
				tab.statusLabel.setText(STRINGS[8]);
				tab.statusLabel.setForeground(Color.red);
				return;
			}
			
			// Ask data source to match values
			for(int i=0; i<aValues.size(); i++)
			{
				// Get single value
				String value = aValues.get(i);
				
				// Match and potentially add row
				try
				{
					if(value.startsWith(tab.viewName))
					{
						source.matchValue(caliper,value,0);
					}
				}
				catch(Exception e)
				{
					throw e;
				}
				
				// Stop after one pass if flagged
				if(singlePass)
				{
					break;
				}
			}
			
			// If we matched no values we're also done
			if(caliper.getRowCount() < 1)
			{
				tab.statusLabel.setText(STRINGS[6]);
				tab.statusLabel.setForeground(Color.red);
				return;
			}
			
			// Show number of rows
			tab.statusLabel.setText(STRINGS[9] + caliper.getRowCount());
			tab.statusLabel.setForeground(Color.blue);
						
			// Set the table model
			DataTableModel model = new DataTableModel(tab.table);
			tab.tablePanel.getTable().setModel(model);
		}
		catch(Exception e)
		{
			ErrorLogger.log(e);
		}
	}
	
	protected void refreshAll()
	{
		try
		{
			populateTable(secondaryView.getValueList().getValues(),secondaryView.getSource(),secondaryTab);
			populateTable(tertiaryView.getValueList().getValues(),tertiaryView.getSource(),tertiaryTab);
			populateTable(primaryView.getValueList().getValues(),primaryView.getSource(),primaryTab);
		}
		catch(Exception e)
		{
			ErrorLogger.log(e);
		}
	}
	
	/**
	Called when a tab asks for its table to be rebuilt
	*/
	
	@Override
	public void actionPerformed(ActionEvent event)
	{
		try
		{
			// If from secondary tab
			if(event.getSource() == secondaryTab.refreshButton)
			{
				populateTable(secondaryView.getValueList().getValues(),secondaryView.getSource(),secondaryTab);
				return;
			}
			
			// If from tertiary tab
			if(event.getSource() == tertiaryTab.refreshButton)
			{
				populateTable(tertiaryView.getValueList().getValues(),tertiaryView.getSource(),tertiaryTab);
				return;
			}
			
			// If from primary tab
			if(event.getSource() == primaryTab.refreshButton)
			{
				populateTable(primaryView.getValueList().getValues(),primaryView.getSource(),primaryTab);
				return;
			}
		}
		catch(Exception e)
		{
			ErrorLogger.log(e);
		}
	}

	protected JComponent buildTab(final SplitView view, TableTab tab, String viewName, String prefsName)
	{
		try
		{
			// Listen for split position saves
			view.getSource().getNotifier().addListener(this);
			view.getDivider().getNotifier().addListener(this);
			
			// Build the result
			final JSplitPane pPanel = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
			
			// View build stuff
			view.setFilter(settings.getFilter(prefsName));
			view.setDividerLocation(settings.getDividerLocation(prefsName));
			view.setMultiSelect(false);
			view.setAutoUpdate(true);
			
			// View add from here
			pPanel.setLeftComponent(view.getLeftPanel());
			pPanel.setRightComponent(view.getRightPanel());
			
			// Remember names
			tab.viewName = viewName;
			tab.prefsName = prefsName;
			
			// Add button and status to bottom of panel
			FormPanel2 pLayout = FormPanel2.create(0,null);
			FormPanel2 pSplit = pLayout.addPanel(0,null,0);
			pSplit.addComponent(tab.refreshButton,0);
			pSplit.addComponent(tab.statusLabel,10);
			tab.refreshButton.addActionListener(this);
			pLayout.addComponent(tab.tablePanel,10);
			
			// Main split pane
			JSplitPane pSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
			pSplitPane.setTopComponent(pPanel);
			pSplitPane.setBottomComponent(pLayout);
			
			// Done
			return pSplitPane;
		}
		catch(Exception e)
		{
			ErrorLogger.log(e);
		}
		return null;
	}
	
	/**
	Updates preferences when specified element changes
	*/

	public void onEvent(Object source, Object aArg)
	{
		try
		{
			// If primary split moved
			if(source == primaryView.getDivider())
			{
				settings.setDividerLocation(Category.PRIMARY_KEY,primaryView.getDivider().getLocation());
				return;
			}
			
			// If secondary split moved
			if(source == secondaryView.getDivider())
			{
				settings.setDividerLocation(Category.SECONDARY_KEY,secondaryView.getDivider().getLocation());
				return;
			}
			
			// If tertiary split moved
			if(source == tertiaryView.getDivider())
			{
				settings.setDividerLocation(Category.TERTIARY_KEY,tertiaryView.getDivider().getLocation());
				return;
			}
		}
		catch(Exception e)
		{
			ErrorLogger.log(e);
		}
	}
	
	// Decoded string table
	private static final String[] STRINGS;
	
	static
	{
		String[] encoded = {"","","","","","","","","","",""};
		STRINGS = new String[encoded.length];
		for(int n=0; n<encoded.length; n++)
		{
			char[] chars = encoded[n].toCharArray();
			for(int k=0; k<chars.length; k++)
			{
				int mask;
				switch(k % 5)
				{
					case 0: mask = 58; break;
					case 1: mask = 61; break;
					case 2: mask = 119; break;
					case 3: mask = 6; break;
					default: mask = 22; break;
				}
				chars[k] = (char)(chars[k] ^ mask);
			}
			STRINGS[n] = new String(chars).intern();
		}
	}
	
}
