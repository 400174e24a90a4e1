/*
 * A JMenuItem subclass that carries its own checked flag and label string.
 */
import javax.swing.JMenuItem;

public class CheckableMenuItem extends JMenuItem{
  public boolean checked = false;
  public String label = "";
  public CheckableMenuItem(String name){
    this.label = name;
  }
}
