/*
 * Adds one menu with three items to a given menu bar and opens a widget through the application's
 * MainController when an item is chosen. The item fields set in the constructor also serve as
 * identities in actionPerformed, which compares the event source against them to pick the widget
 * class and its labels.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class WidgetMenu2 implements ActionListener {
	protected JMenu menu;
	protected JMenuItem extraItem;
	protected JMenuItem eikonalItem;
	protected JMenuItem modelItem;
	protected JMenuItem interactiveItem;
	protected JMenuItem stacksItem;
	private static final String[] menuLabels;
	
	// decode the obfuscated menu labels
	static {
		// The labels are built once when the class loads by XORing each character with a key that
		// repeats every five positions, and are then picked by index.
		String[] encoded = { "", "", "", "", "", "", "", "" };
		String[] result = new String[8];
		for (int n = 0; n < result.length; n++) {
			char[] work = encoded[n].toCharArray();
			for (int i = 0; i < work.length; i++) {
				work[i] = (char)(work[i] ^ ((i % 5 == 0) ? '\n' :
					 (i % 5==1) ? 'M' :
					 (i % 5==2) ? '\030' :
					 (i % 5==3) ? 48 : 'V'));
			}
			result[n] = new String(work).intern();
		}
		menuLabels = result;
	}
	
	public WidgetMenu2(JMenuBar menuBar) {
		try {
			menu = new JMenu(menuLabels[0]);
			menuBar.add(menu);
			eikonalItem = createItem(menu, menuLabels[3]);
			stacksItem = createItem(menu, menuLabels[2]);
			// The separator divides the first two items from the interactive one.
			menu.addSeparator();
			interactiveItem = createItem(menu, menuLabels[1]);
		} catch (Exception e) { ErrorLogger.log(e); }
	}
	
	protected JMenuItem createItem(JMenu widget, String name) {
		try {
			JMenuItem item = new JMenuItem(name);
			widget.add(item);
			item.addActionListener(this);
			return item;
		} catch (Exception e) {
			ErrorLogger.log(e);
			// A null return leaves that item field null, so no event source can match it in
			// actionPerformed.
			return null;
		}
	}
	
	@Override
	public void actionPerformed(ActionEvent event) {
		try {
			MainController controller = AppContext.getInstance().getController();
			if (event.getSource() == interactiveItem) {
				// Each branch passes the widget's class name, two labels and true; only the stacks
				// branch passes two different labels, indices 7 and 4.
				controller.openWidget(TomoInteractiveModelWidget_DT.class.getName(),
					menuLabels[6], menuLabels[6], true);
			} else if (event.getSource() == eikonalItem) {
				controller.openWidget(TomoEikonal3DWidget.class.getName(),
					menuLabels[5], menuLabels[5], true);
			} else if (event.getSource() == stacksItem) {
				controller.openWidget(SolutionStacksWidget_Tomo3D.class.getName(),
					menuLabels[7], menuLabels[4], true);
			}
		} catch (Exception e) { ErrorLogger.log(e); }
	}
}
