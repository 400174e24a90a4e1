/*
 * Adds a menu with three items to the given menu bar and handles their clicks itself. Every click
 * first reloads the application context. Either of the first two items then stores a true setting
 * under strings[3], saves the context, fetches the service and marks the registry as running. The
 * second item also shows the service, and the benchmark item submits a new BenchmarkTask to the
 * registry instance. Errors are logged and never thrown.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class ToolsMenu
  implements ActionListener
{
  /**
   * The field initializer runs after the static block, so strings is filled by then.
   */
  protected JMenu menu = new JMenu(strings[2]);
  protected JMenuItem firstItem;
  protected JMenuItem secondItem;
  protected JMenuItem benchmarkItem;
  
  public ToolsMenu(JMenuBar menuBar)
  {
    try
    {
      menuBar.add(this.menu);
      
      // The first item takes its label from strings[1] and the second from strings[0].
      this.firstItem = createMenuItem(this.menu, strings[1]);
      
      this.secondItem = createMenuItem(this.menu, strings[0]);
      
      this.benchmarkItem = createMenuItem(this.menu, "Run a benchmark job");
    }
    catch (Exception e)
    {
      ErrorLogger.log(e);
    }
  }
  
  protected JMenuItem createMenuItem(JMenu menu, String title)
  {
    try
    {
      JMenuItem item = new JMenuItem(title);
      menu.add(item);
      // Registers this object so that actionPerformed receives the item's clicks.
      item.addActionListener(this);
      return item;
    }
    catch (Exception e)
    {
      ErrorLogger.log(e);
      // On failure the caller's item field is left null.
      return null;
    }
  }
  
  @Override
  public void actionPerformed(ActionEvent event)
  {
    try
    {
      // Runs for every item, before the source is checked.
      AppContext.getInstance().reload();
      try
      {
        if ((event.getSource() == this.firstItem) || (event.getSource() == this.secondItem))
        {
          AppContext.getInstance().getSettings().put(strings[3], true);
          
          AppContext.getInstance().save();
          
          // The returned service is not used here.
          ServiceRegistry.getService();
          
          ServiceRegistry.running = true;
        }
      }
      catch (Exception e)
      {
        // Passes the error to the outer catch, which skips showing the service and the benchmark
        // check.
        throw e;
      }
      // Returns after showing the service, so the benchmark check is skipped for this item.
      if (event.getSource() == this.secondItem)
      {
        ServiceRegistry.getService().show();
        return;
      }
      if (event.getSource() == this.benchmarkItem)
      {
        ServiceRegistry.getInstance().run(new BenchmarkTask());
      }
    }
    catch (Exception e)
    {
      ErrorLogger.log(e);
    }
  }
  
  private static final String[] strings;
  
  static
  {
    // Same fill scheme, walking the slots 0 through 3.
    String[] result = new String[4];String[] resultRef = result;int slot = 0;String encoded = "";int nextMode = -1;
    l1:
    for (;;)
    {
      int mode = nextMode;
      char[] chars = encoded.toCharArray();int length = chars.length;int pos = 0;int end = length;char[] chars1 = chars;
      int inner;
      if (length == 1) {
        inner = 0; } else {
        inner = 1;
      }
      for (;;) {
        if (inner == 0)
        {
          char[] chars2 = chars1;int index = pos;
          for (;;)
          {
            char ch = chars2[index];
            int mask;
            switch (pos % 5)
            {
            case 0: 
              mask = 106; break;
            case 1: 
              mask = 105; break;
            case 2: 
              mask = 51; break;
            case 3: 
              mask = 29; break;
            default: 
              mask = 81;
            }
            chars2[index] = ((char)(ch ^ mask));
            pos++;
            if ((end = end) != 0) break;
            chars2 = chars1;
            index = end;
          }
          inner = 1; continue;
        }
        if ((end = end) <= pos)
        {
          String decoded = new String(chars1).intern();
          int index = end;
          switch (mode)
          {
          case 0: 
            resultRef[slot] = decoded;
            resultRef = result;
            slot = 2;
            encoded = "";
            nextMode = 1;
            continue l1;
          case 1: 
            resultRef[slot] = decoded;
            resultRef = result;
            slot = 3;
            encoded = "";
            nextMode = 2;
            continue l1;
          case 2: 
            resultRef[slot] = decoded;
            strings = result;
            break l1;
          default: 
            resultRef[slot] = decoded;
            resultRef = result;
            slot = 1;
            encoded = "";
            nextMode = 0;
            continue l1;
          }
        }
        inner = 0;
      }
    }
  }
}
