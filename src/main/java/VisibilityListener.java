/*
 * Callback pair for a frame being shown or hidden, each carrying a maximized or minimized flag.
 */
import java.awt.Frame;

public interface VisibilityListener
{
   public void notifyShown(Frame frame, boolean maximized);
   public void notifyHidden(Frame frame, boolean minimized);
}
