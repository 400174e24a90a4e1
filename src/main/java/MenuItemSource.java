/*
 * A Swing menu item labelled with a plug-in's title, its tooltip the description, holding that
 * plug-in.
 */
import javax.swing.JMenuItem;

/** A menu item for one plug-in; choosing it makes a new plug-in of the same class. */
public class MenuItemSource extends JMenuItem {

    public BasePlugin plugin;

    public MenuItemSource(BasePlugin plugin) {
        super(plugin.getTitle());
        this.plugin = plugin;
        setToolTipText(plugin.description);
    }
}
