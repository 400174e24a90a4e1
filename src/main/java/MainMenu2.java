/*
 * Builds one menu on a given menu bar and sends every item click to a single listener that
 * compares the event source with the stored items. Run, stop and configure are added only when the
 * application context reports advanced mode, while reset and save are always added. Each click
 * first makes sure the context is initialized. It then edits simulation parameters through a
 * dialog, stops, saves, or installs a new sorter task and starts it. The menu texts come from a
 * static table filled once when the class loads.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class MainMenu2 implements ActionListener {
    protected JMenu menu;

    /**
     * These stay null outside advanced mode or when addMenuItem fails, and an event source is
     * never null, so no click can match a null item.
     */
    protected JMenuItem configureItem;
    protected JMenuItem runItem;
    protected JMenuItem stopItem;
    protected JMenuItem resetItem;
    protected JMenuItem saveItem;

    public MainMenu2(JMenuBar menuBar) {
        menu = new JMenu(strings[12]);
        try {
            menuBar.add(menu);

            if (AppContext.getInstance().isAdvancedMode()) {
                runItem = addMenuItem(menu, strings[10]);
                stopItem = addMenuItem(menu, strings[9]);
                menu.addSeparator();

                configureItem = addMenuItem(menu, strings[1]);
                menu.addSeparator();
            }

            resetItem = addMenuItem(menu, strings[13]);
            saveItem = addMenuItem(menu, strings[11]);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    protected JMenuItem addMenuItem(JMenu parent, String text) {
        try {
            JMenuItem menuItem = new JMenuItem(text);
            parent.add(menuItem);
            menuItem.addActionListener(this);
            return menuItem;
        } catch (Exception ex) {
            ErrorLogger.log(ex);
            return null;
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            // This runs before any branch, so even a click that ends up doing nothing initializes
            // the context.
            AppContext.getInstance().ensureInitialized();

            if (e.getSource() == configureItem) {
                MultiFieldDialog dlg  = new MultiFieldDialog(null, strings[1], strings[7], strings[5], strings[4], strings[6]);
                dlg.setMessage(strings[3]);

                if (!dlg.confirmed) {
                    return;
                }

                // Each read passes the field index in dialog order, 0 to 3, followed by three
                // numbers, which for duration are 2000, 200 and 12000. The new object replaces the
                // old parameters as a whole.
                SimulationParams newParams = new SimulationParams();
                newParams.duration = dlg.getDoubleValue(0, 2000, 200, 12000);
                newParams.step = dlg.getDoubleValue(1, 100, 25, 2000);
                newParams.rangeStart = dlg.getDoubleValue(2, 0, 0, 50000);
                newParams.rangeEnd = dlg.getDoubleValue(3, 20000, 0, 50000);
                AppContext.getInstance().setParams(newParams);
            }

            // The configure branch has no return, so after storing parameters control falls
            // through these checks. None of them match, and the runItem test below returns.
            if (e.getSource() == stopItem) {
                AppContext.getInstance().stop();
                return;
            }

            if (e.getSource() == saveItem) {
                AppContext.getInstance().save();
                return;
            }

            if (e.getSource() == resetItem) {
                // Reset passes null as the second argument where run passes a table string. Either
                // way each click creates a new task object, installs it and then starts it.
                ExternalSorter reset = new ExternalSorter(strings[2], null);
                AppContext.getInstance().setTask(reset);
                AppContext.getInstance().start();
                return;
            }

            if (e.getSource() != runItem) {
                return;
            }

            ExternalSorter mainTask = new ExternalSorter(strings[8], strings[0]);
            AppContext.getInstance().setTask(mainTask);
            AppContext.getInstance().start();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    private static final String[] strings;

    static {
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "", "", "", "", ""
        };
        strings = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            strings[i] = decode(encoded[i]);
        }
    }

    //the texts are stored XOR-scrambled with a repeating five-value pattern
    private static String decode(String text) {
        // Each character is XORed with the key chosen by its position modulo 5, so positions 0, 5
        // and 10 share a key. Because XOR undoes itself, the same routine both scrambles and
        // unscrambles, and interning lets equal texts share one instance.
        char[] chars = text.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 64;
                    break;
                case 1:
                    key = 118;
                    break;
                case 2:
                    key = 19;
                    break;
                case 3:
                    key = 62;
                    break;
                default:
                    key = 49;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars).intern();
    }
}
