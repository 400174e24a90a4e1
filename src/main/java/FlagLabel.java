/*
 * An opaque Swing label that shows a colour icon chosen from ButtonFactory by its current
 * FlagState; when AppContext debug mode is nonzero, each construction also adds one to the shared
 * AppState counter.
 */
import javax.swing.JLabel;

public class FlagLabel extends JLabel {

  protected FlagState flag = FlagState.None;
  
  public FlagLabel() {
    super();
    int count = AppState.counter;
    setOpaque(true);
    if (AppContext.debugMode != 0) {
      count++;
      AppState.counter = count;
    }
  }
  
  public void setFlag(FlagState f) {
    try {
      // Setting the same flag again returns at once; None matches no branch, so the old icon
      // stays.
      if (f == flag) return;
      flag = f;
      if (flag == FlagState.RedFlag) { setIcon(ButtonFactory.redIcon());  }
      else if (flag == FlagState.GreenFlag) { setIcon(ButtonFactory.greenIcon());  }
      else if (flag == FlagState.YellowFlag) {
        setIcon(ButtonFactory.yellowIcon());
        // Only the yellow flag forces an immediate repaint of the whole label.
        paintImmediately(0,0,getSize().width, getSize().height);
      }
      else if (flag == FlagState.BlueFlag) { setIcon(ButtonFactory.blueIcon()); }
    }catch (Exception ex) { ex.printStackTrace(); }
  }
  
}
