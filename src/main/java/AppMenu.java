/*
 * Builds a menu whose items depend on the application mode, backs its choices with user
 * preferences, and handles the clicks on those items. The constructor reads the mode from
 * AppContext once to decide which open and mode items to add. It then adds a check box bound to a
 * boolean preference and three view items whose selection follows the context's viewOption. This
 * object is the listener for every item: it tells items apart by comparing the event source with
 * the stored fields, writes mode and view choices to the user preference root, and opens widgets
 * through the context's MainController. readPreferences reads the same keys back.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.prefs.Preferences;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class AppMenu implements ActionListener
{
    /**
     * Field initializers can use strings because the static block runs when the class is
     * initialized, before any instance is constructed.
     */
    protected JMenu menu = new JMenu(strings[16]);
    
    /**
     * Items not created for the current mode stay null, and a comparison of a real event source
     * against a null field never matches in actionPerformed.
     */
    protected JMenuItem
        primaryItem,
        secondaryItem,
        systemItem,
        firstModeItem,
        secondModeItem,
        defaultModeItem,
        altModeItem,
        thirdModeItem;
    
    protected JCheckBoxMenuItem persistCheckBox = new JCheckBoxMenuItem(strings[13]);
    
    public AppMenu(JMenuBar menuBar)
    {
        try
        {
            // The mode is read once here, so the menu is not rebuilt if the mode changes later.
            int primaryAppMode = AppContext.getInstance().getAppMode();
            
            menuBar.add(menu);
            
            // Example: MODE_PRIMARY gets the primary, secondary and system items and then only
            // secondModeItem; MODE_STANDARD gets both mode items; MODE_SECONDARY gets only
            // firstModeItem.
            if (primaryAppMode == AppContext.MODE_PRIMARY)
            {
                primaryItem = createItem(menu,strings[17]);
                secondaryItem = createItem(menu, strings[15]);
                menu.addSeparator();
            }
            
            systemItem = createItem(menu, strings[11]);
            menu.addSeparator();
            
            if (primaryAppMode == AppContext.MODE_PRIMARY)
            {
                secondModeItem = createItem(menu, strings[6]);
            }
            
            if (primaryAppMode == AppContext.MODE_STANDARD)
            {   
                firstModeItem = createItem(menu, strings[12]);
                secondModeItem = createItem(menu, strings[9]);
            }
            
            if (primaryAppMode == AppContext.MODE_SECONDARY)
            {
                firstModeItem = createItem(menu, strings[12]);
            }
            
            boolean b;
            
            // A failure here is printed but not rethrown, so the separator and check box may be
            // missing while the view items below are still added.
            try
            {
                Preferences prefs = Preferences.userRoot();
                // Defaults to true when the key has never been stored, which is the same default
                // the toggle in actionPerformed uses.
                b = prefs.getBoolean(strings[2],true);
                menu.addSeparator();
                persistCheckBox.addActionListener(this);
                menu.add(persistCheckBox);
                // setState changes the selection without firing an action event, so the listener
                // added above does not toggle the preference during construction.
                persistCheckBox.setState(b);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            
            menu.addSeparator();

            defaultModeItem = createItem(menu, strings[4]);
            altModeItem     = createItem(menu, strings[10]);
            thirdModeItem   = createItem(menu, strings[5]);
            
            // Only the item that matches viewOption gets its alternate label. With viewOption 0,
            // the default item is relabeled and the other two keep their normal text. A value
            // other than 0, -1 or -2 relabels and selects none of them.
            if (AppContext.getInstance().viewOption == 0)
            {
                defaultModeItem.setText(strings[8]);
            }
            
            if (AppContext.getInstance().viewOption == -1)
            {
                altModeItem.setText(strings[14]);
            }
            
            if (AppContext.getInstance().viewOption == -2)
            {
                thirdModeItem.setText(strings[7]);
            }
            
            defaultModeItem.setSelected(AppContext.getInstance().viewOption == 0);
            altModeItem.setSelected(AppContext.getInstance().viewOption == -1);
            thirdModeItem.setSelected(AppContext.getInstance().viewOption == -2);
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }
    
    /** The start mode and view option that the mode and view items wrote to the user preferences, read back at the start. */
    static void readPreferences(AppContext app)
    {
        // Missing keys fall back to MODE_STANDARD and view option 0, so a first run starts in
        // standard mode with the default view.
        Preferences prefs = Preferences.userRoot();
        app.appMode = prefs.getInt(strings[3], AppContext.MODE_STANDARD);
        app.viewOption = prefs.getInt(strings[1], 0);
    }
    
        /**
         * Adds a new item to the given menu with this object as its listener and returns it; on
         * failure it logs the error and returns null.
         */
        protected JMenuItem createItem(JMenu menu, String name)
    {
        try
        {
            JMenuItem item = new JMenuItem(name);
            menu.add(item);
            item.addActionListener(this);
            return item;
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
            return null;
        }
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        try
        {   // toggle persist pref and save
            // The toggle flips the stored value rather than reading the box's own state, then
            // shows the result: a stored true is written as false and the box is unchecked.
            if (event.getSource() == persistCheckBox)
            {
                boolean t;
                
                Preferences prefs = Preferences.userRoot();
                t = prefs.getBoolean(strings[2],true);
                prefs.putBoolean(strings[2], t==false);
                // The new value is synced before the box is updated, so the box shows what was
                // written.
                prefs.sync();
                
                persistCheckBox.setState(t==false);
                return;
            }
            
            MainController uiList = AppContext.getInstance().getController();
            Preferences prefs = Preferences.userRoot();
            
            // Mode and view items only write preferences and leave the running AppContext
            // unchanged. The checks are separate if statements, but one source can match at most
            // one of them.
            if (event.getSource() == firstModeItem)
            {
                prefs.putInt(strings[3], AppContext.MODE_PRIMARY);
            }
            
            if (event.getSource() == secondModeItem)
            {
                prefs.putInt(strings[3], AppContext.MODE_SECONDARY);
            }
            
            if (event.getSource() == defaultModeItem)
            {
                prefs.putInt(strings[1], 0);
            }
            
            if (event.getSource() == altModeItem)
            {
                prefs.putInt(strings[1], -1);
            }
            
            if (event.getSource() == thirdModeItem)
            {
                prefs.putInt(strings[1], -2);
            }
            
            // Runs for every click other than the check box, widget items included, so the store
            // is synced even when nothing was written.
            prefs.sync();
            prefs.flush();
            
            // The else-if chain opens at most one widget per event.
            if (event.getSource() == primaryItem)
            {
                uiList.openPrimaryWidget();
            }
            else if (event.getSource() == secondaryItem)
            {
                uiList.openSecondaryWidget();
            }
            
            else if (event.getSource() == systemItem)
            {
                // Passes SystemWidget's class name, strings[0] for both text arguments, and false.
                uiList.openWidget(SystemWidget.class.getName(),strings[0],strings[0],false);
            }
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }
    
    /**
     * Index-based texts: 1, 2 and 3 are preference keys for view, persist and mode, 16 is the menu
     * title, and 0 also names the system widget.
     */
    private static final String[] strings;
    static
    {
        // Size 18 covers indices 0 to 17, and 17 is the highest index used.
        String[] strs = new String[18];
        strs[0] = decode("");
        strs[1] = decode("");
        strs[2] = decode("");
        strs[3] = decode("");
        strs[4] = decode("");
        strs[5] = decode("");
        strs[6] = decode("");
        strs[7] = decode("");
        strs[8] = decode("");
        strs[9] = decode("");
        strs[10] = decode("");
        strs[11] = decode("");
        strs[12] = decode("");
        strs[13] = decode("");
        strs[14] = decode("");
        strs[15] = decode("");
        strs[16] = decode("");
        strs[17] = decode("");
        strings = strs;
    }
    
    // each string is XOR-encoded with a rotating five-value key
    private static String decode(String encoded)
    {
        char[] chr = encoded.toCharArray();
        for (int pos = 0; pos < chr.length; pos++)
        {
            int key;
            // The key cycles with position modulo 5, so position 7 uses the third key because 7 %
            // 5 is 2. Applying XOR twice with the same key restores a char.
            switch (pos % 5)
            {
            case 0: key = 83; break;
            case 1: key = 77; break;
            case 2: key = 69; break;
            case 3: key = 124; break;
            default: key = 63; break;
            }
            chr[pos] = (char)(chr[pos] ^ key);
        }
        // intern returns the pooled instance, so equal texts share one String object.
        return new String(chr).intern();
    }
    
}
