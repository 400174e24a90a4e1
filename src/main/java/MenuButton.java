/*
 * A button that opens a popup menu of plugin categories from the menu registry when pressed.
 * Choosing an item creates a new instance of that item's plugin class and passes it to the
 * listener. The popup is built on the first press and reused after that. Each menu item sends its
 * action back to this button's actionPerformed.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

public class MenuButton 
   extends JButton
   implements ActionListener, MouseListener
{
  protected Mapper menuSource;
  protected WeakReference<ActionHandler> listenerRef;
  protected JPopupMenu popupMenu = null;
  protected boolean includeHidden = true;
  
  /**
   * Construct the MenuButton
   * @param menuSource
   * @param includeHidden
   * @param listener
   */
  public MenuButton(Mapper menuSource, boolean includeHidden, ActionHandler listener) {
	  try {
		  this.menuSource = menuSource;
		  this.includeHidden = includeHidden;
		  // Held weakly so the button does not keep the listener reachable, and actionPerformed
		  // skips the call once the reference is cleared.
		  this.listenerRef = new WeakReference<ActionHandler>(listener);
  
		  URL imageURL = ButtonFactory.getImageUrl(labels[1]);
  
		  try {			  
	          this.setToolTipText(labels[0]);
	          // With an image, the label becomes the icon description, and the text is shown too
	          // only when AppState.flowState is nonzero; without an image, the text is the only
	          // visible label.
	          if(imageURL != null) {
	        	  this.setIcon(new ImageIcon(imageURL, labels[0]));
	        	  if(AppState.flowState != 0) {
	        		  this.setText(labels[0]);
	        	  }
	          } else {
	        	  this.setText(labels[0]);
	          }
	      }
	      catch(Exception ex) { throw ex; }
  
		  // register as a menu listener
		  this.addMouseListener(this);
	  } catch(Exception ex) {
		  ErrorLogger.log(ex);
	  }
  }

  /**
   * Handle menu events
   */
  public void actionPerformed(ActionEvent e) {
	  // e.getSource() = MenuItem
	  
	  try {    
		  if (e.getSource() instanceof MenuItemSource) {
			  // The item's plugin class is instantiated anew through its no-argument constructor
			  // and cast to BasePlugin, so each selection adds a fresh plugin rather than the
			  // object held by the menu item.
			  Class<?> pt =
				  ((Object) ((MenuItemSource) e.getSource()).plugin).getClass();
      
			  getClass().getClassLoader();
			  ActionHandler listener = listenerRef.get();
			  try {
				  if (listener != null) {
					  listener.addPlugin((BasePlugin) pt.newInstance());
				  }
			  } catch (Exception ex) { throw ex; }
		  }

	  } catch(Exception ex) {
		  ErrorLogger.log(ex);
	  }		
  }
  
  public void mouseClicked (MouseEvent event) { }
  public void mouseEntered (MouseEvent event) { }
  public void mouseExited (MouseEvent event) { }
  
  protected void showPopup(MouseEvent event) {
	  int USE_EXC = AppState.flowState;
	try {
		  if(this.popupMenu == null) {
			  MenuRegistry registry = MenuRegistry.getInstance();
			  ArrayList<String> categories = registry.getCategories(includeHidden, menuSource.getMenuKey());
			  popupMenu = new JPopupMenu();
			
			  for(String category : categories) {
				  // add a submenu for the category
				  JMenu categoryMenu
				  	= new JMenu(category);
				  popupMenu.add(categoryMenu);
					
				  for(BasePlugin item : registry.getPlugins(category)) {
					  MenuItemSource mi
					  	= new MenuItemSource(item);
					  mi.addActionListener(this);
					  categoryMenu.add(mi);
					  // When AppState.flowState is nonzero, only the first category is added,
					  // holding at most its first plugin.
					  if(USE_EXC != 0) break;
				  }
				  if(USE_EXC != 0) break;
			  }
		  }
	  
		  popupMenu.show(event.getComponent(),
		  event.getX(),
		  event.getY());
		  popupMenu.setVisible(true);
	  } catch(Exception ex) {
		  ErrorLogger.log(ex);
	  }
	}

  /**
   * The popup opens on press rather than on click, so it appears while the button is still held.
   */
  public void mousePressed(MouseEvent e) {
	  try {
		  showPopup(e);
	  } catch(Exception ex) {
		  ErrorLogger.log(ex);
	  }
	    
  }
  
  public void mouseReleased(MouseEvent e) {}
  
  private static final String[] labels = {
	 "".intern()
	,"".intern()
};
}
