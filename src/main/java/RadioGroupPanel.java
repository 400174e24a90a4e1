/*
 * Lays out one radio button per caption in a single ButtonGroup, so at most one is selected, and
 * preselects the first. A user click on any button reaches actionPerformed, which notifies the
 * WeakListenerList subscribers with this panel as the source; listeners then read the choice
 * through getSelectedIndex.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

public class RadioGroupPanel 
	extends FormPanel2
	implements ActionListener
{
	protected WeakListenerList notifier = new WeakListenerList();
	
	protected ArrayList<JRadioButton> buttons 
		= new ArrayList<JRadioButton>();
	
	protected ButtonGroup buttonGroup
		= new ButtonGroup();
	
	public WeakListenerList getNotifier() 
	{
		return notifier;
	}
	
	public RadioGroupPanel(Orientation orientation,
		String title, String... captions) 
	{
		super(orientation, 0, title);
		
		try 
		{
			for (String caption : captions)
			{
				JRadioButton radio = new JRadioButton(caption);
				addComponent(radio, 0);
				radio.addActionListener(this);
				buttonGroup.add(radio);
				buttons.add(radio);
			}
			
			// With no captions this throws IndexOutOfBoundsException, which is logged, leaving an
			// empty group.
			buttons.get(0).setSelected(true);
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}
	
	public void selectIndex(int index)
	{
		try 
		{
			// setSelected fires no action event, so selecting in code does not notify listeners;
			// an out-of-range index is logged.
			buttons.get(index).setSelected(true);
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}
	
	public int getSelectedIndex()
	{
		try 
		{
			for (int i = 0; i < buttons.size(); i++)
			{
				if (buttons.get(i).isSelected())
					return i;
			}
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
		
		// Reached when nothing is selected or the scan fails, so callers cannot tell either case
		// from the first button.
		return 0;
	}
	
	@Override
	public void actionPerformed(ActionEvent e)
	{
		try 
		{
			notifier.notifyListeners(this, null);
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}

}
