/*
 * Check-box menu item labelled with an internal frame's title; it keeps that frame and its owning
 * menu, and both getFrame and the static frameOf return the stored frame.
 */
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JInternalFrame;

class  FrameMenuItem  extends JCheckBoxMenuItem {
	
	// owning menu
	final MenuOwner owner;
	
  	// frame shown by this item
	private JInternalFrame    frame;
  
  	// constructor
	public  FrameMenuItem(MenuOwner owner, JInternalFrame frame)  {
		super( frame.getTitle() );  int f = DesktopPane.flags;
		this.owner = owner;
		this.frame = frame;
		if( (f != 0) ) ++AppContext.hits;
	}
	
  	// accessor
	public JInternalFrame getFrame()   {
		return frame;
	}
	
	static JInternalFrame frameOf(FrameMenuItem mItem)  {
		return mItem.frame;
	}
}
