/*
 * Builds a settings editor with two combo boxes and two grids of row editors, one grid per data
 * provider, and keeps them in step with a Category. The combos keep their selected indices in the
 * category's preferences. Every combo, button or row-input event ends in applySettings, which
 * writes the preferences and row values and then recalculates and refreshes the views. reloadRows
 * refills the fixed editor pools from the providers' columns. The initializing and updating flags
 * stop listener events from writing anything back while the panel is being filled.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;

public class SettingsPanel extends FormPanel2 implements ItemListener, ActionListener {
    protected Category settings;
    protected Color validColor = new Color(200, 255, 200);
    protected Color warningColor = new Color(255, 255, 200);
    /**
     * Pool of 40 editors for the first grid, created once by buildRowGrid. fillRows reuses these
     * editors by position and never adds or removes any.
     */
    protected ArrayList<RowEditor> rows = new ArrayList<>();
    /**
     * Matching pool for the second grid, filled from the provider keyed by strings[19].
     */
    protected ArrayList<RowEditor> secondaryRows = new ArrayList<>();
    protected JComboBox primaryCombo = new JComboBox();
    protected JComboBox secondaryCombo = new JComboBox();
    protected JButton moveDownButton;
    protected JButton moveUpButton;
    protected JButton deleteButton;
    protected JButton addButton;
    /**
     * True only while the constructor runs. itemStateChanged ignores events during that time, so
     * restoring the stored combo indices does not run applySettings before the grids exist.
     */
    protected boolean initializing = false;
    /**
     * True while reloadRows refills the editors. applySettings returns at once during that time,
     * so partly loaded rows are not written back.
     */
    protected boolean updating = false;
    /**
     * Each loop method reads this once on entry; when it is set, every loop in that method stops
     * after its first pass.
     */
    public static boolean abortLoops = false;

    public SettingsPanel(Category settings)
    {
        super(Orientation.Vertical, 0, null);
        try {
            this.settings = settings;
            FormPanel2 formPanel = addPanel(2, null, 0);

            FormPanel2 panel = formPanel.addPanel(5, null, 0);
            // The panel itself listens to all four buttons, and actionPerformed tells them apart
            // by event source.
            moveDownButton = panel.addButton(strings[8], this, 0);
            moveUpButton = panel.addButton(strings[15], this, 0);

            formPanel.addGap(20);

            panel = formPanel.addPanel(5, null, 0);
            deleteButton = panel.addButton(strings[5], this, 0);
            addButton = panel.addButton(strings[13], this, 0);

            formPanel.addGap(20);


            // Both combos get the same four entries, so an index from 0 to 3 means the same thing
            // in each and fits the clamp applied to the stored values below.
            secondaryCombo.addItem(strings[17]);
            secondaryCombo.addItem(strings[18]);
            secondaryCombo.addItem(strings[6]);
            secondaryCombo.addItem(strings[12]);

            primaryCombo.addItem(strings[17]);
            primaryCombo.addItem(strings[18]);
            primaryCombo.addItem(strings[6]);
            primaryCombo.addItem(strings[12]);

            {
                GridBuilder builder = formPanel.addGrid(2, 2);
                builder.addRow(0, new JLabel(strings[9]), primaryCombo);
                builder.addRow(1, new JLabel(strings[11]), secondaryCombo);
            }
            // Listeners are attached before the stored selections are restored; the initializing
            // flag set next keeps those restore events away from applySettings.
            primaryCombo.addItemListener(this);
            secondaryCombo.addItemListener(this);
            initializing = true;
            // The stored index defaults to 1 and is clamped into 0..3 to fit the four entries: a
            // stored 7 selects 3 and a stored -2 selects 0.
            int selected = Math.min(Math.max(this.settings.getPreferences().getInt(strings[14], 1), 0), 3);
            secondaryCombo.setSelectedIndex(selected);
            selected = Math.min(Math.max(this.settings.getPreferences().getInt(strings[10], 1), 0), 3);
            primaryCombo.setSelectedIndex(selected);

            formPanel.addSpacer(10);
            panel = addPanel(0, null, 10);

            FormPanel2 sourcePanel = create(0, null);
            FormPanel2 secondaryPanel = create(0, null);
            GridBuilder sourceBuilder = sourcePanel.addGrid(0, strings[7], 0);
            GridBuilder secondaryBuilder = secondaryPanel.addGrid(0, strings[16], 0);
            sourcePanel.addSpacer(10);
            secondaryPanel.addSpacer(10);
            panel.addComponent(sourcePanel, 10);
            panel.addComponent(secondaryPanel, 10);
            // Each grid gets its header row and 40 editors before reloadRows runs, because
            // fillRows indexes into these lists.
            buildRowGrid(sourceBuilder, rows);
            buildRowGrid(secondaryBuilder, secondaryRows);
            reloadRows();
            // Called directly because item events are ignored during construction. It writes the
            // restored combo indices back and pushes the loaded rows into the settings.
            applySettings();

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        // Placed outside the try so the flag is cleared even when construction fails partway.
        initializing = false;
    }

    @Override
    public void itemStateChanged(ItemEvent event)
    {
        try {
            // Changes from either combo and from every row selector land here and reapply
            // everything.
            if (initializing) return;
            applySettings();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    protected void applySettings()
    {
        boolean abort = abortLoops;
        try {
            {
                if (updating) return;
                // Writes to the same keys the constructor reads, so the selections survive into
                // the next construction.
                settings.getPreferences().putInt(strings[10], primaryCombo.getSelectedIndex());
                settings.getPreferences().putInt(strings[14], secondaryCombo.getSelectedIndex());
            }
            // Rows are applied before recalculate so that the recalculation sees the edited
            // values. Every editor in both pools is applied, including the deactivated ones.
            for (RowEditor row : rows) {
                row.apply();

                if (abort) break;
            }
            for (RowEditor row : secondaryRows) {
                row.apply();

                if (abort) break;
            }
            settings.recalculate();
            settings.refreshViews();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        try {
            // Applies pending edits first, so the current editor values reach the settings before
            // any provider change or reload. Row-input actions match none of the buttons, so they
            // stop after this call.
            applySettings();
            if (event.getSource() == addButton) {
                // Adds an item through the provider keyed by strings[19], which fills
                // secondaryRows. It then reloads both pools and applies again so the grids and
                // settings reflect the change.
                settings.getProvider(strings[19]).addItem();
                reloadRows();
                applySettings();
            } else if (event.getSource() == deleteButton) {
                    // Removes an item through the provider keyed by strings[20], which fills rows.
                    // It then reloads and applies in the same order.
                    settings.getProvider(strings[20]).removeItem();
                    reloadRows();
                    applySettings();
            } else if (event.getSource() == moveUpButton) {
            } else if (event.getSource() == moveDownButton) {
                reloadRows();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    protected void reloadRows()
    {
        try {
            // Holds the flag across both fills, so any listener event fired while the editors
            // change makes applySettings return.
            updating = true;
            fillRows(rows, settings.getProvider(strings[20]), strings[20]);
            fillRows(secondaryRows, settings.getProvider(strings[19]), strings[19]);
            updating = false;
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        // Cleared again after the catch so a failing fill cannot leave updating true and block
        // every later applySettings.
        updating = false;
    }

    /**
     * Loads column i of the provider into editor i, then clears and deactivates the remaining
     * editors. With 3 columns and 40 editors, editors 0..2 get columns and editors 3..39 get null.
     */
    protected void fillRows(ArrayList<RowEditor> rows, DataProvider provider, String rolePrefix)
    {
        boolean abort = abortLoops;
        try {
            ArrayList<ColumnSpec> columns = provider.getColumns();
            for (int i = 0; i < columns.size(); i++) {
                ColumnSpec column = columns.get(i);
                // With more columns than editors this get throws. The exception is logged, and the
                // rest of the list, including the trailing clear, is skipped.
                RowEditor row = rows.get(i);
                row.load(rolePrefix, column);

                if (abort) break;
            }
            for (int i = columns.size(); i < rows.size(); i++) {
                RowEditor row = rows.get(i);
                row.load(rolePrefix, null);
                row.setActive(false);

                if (abort) break;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Adds a header row at grid row 0, then one editor per grid row from 1 to 40, with each input
     * placed in the same column as its header cell.
     */
    protected void buildRowGrid(GridBuilder builder, ArrayList<RowEditor> rows)
    {
        boolean abort = abortLoops;
        try {
            int row = 0;
            builder.addCell(new JLabel(" "), row, 0, 0, 1);
            builder.addCell(new JLabel(strings[0]), row, 1, 0, 1);
            builder.addCell(new JLabel(strings[3]), row, 2, 0, 1);
            builder.addCell(new JLabel(strings[4]), row, 3, 0, 2);
            builder.addCell(new JLabel(strings[2]), row, 4, 0, 1);
            builder.addCell(new JLabel(strings[1]), row, 5, 0, 1);
            row++;
            for (int i = 0; i < 40; i++) {
                RowEditor rowEditor = new RowEditor(this);
                rows.add(rowEditor);
                builder.addCell(rowEditor.rowHeader, row, 0, 0, 1);
                builder.addCell(rowEditor.firstInput, row, 1, 0, 1);
                builder.addCell(rowEditor.selector, row, 2, 0, 1);
                builder.addCell(rowEditor.mainInput, row, 3, 0, 2);
                builder.addCell(rowEditor.secondInput, row, 4, 0, 1);
                builder.addCell(rowEditor.thirdInput, row, 5, 0, 1);
                // Each input reports to this panel. An action on an input runs actionPerformed,
                // which only calls applySettings, and a selector change runs itemStateChanged.
                rowEditor.mainInput.addActionListener(this);
                rowEditor.firstInput.addActionListener(this);
                rowEditor.secondInput.addActionListener(this);
                rowEditor.thirdInput.addActionListener(this);
                rowEditor.selector.addItemListener(this);
                row++;
                if (abort) break;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Text table used by fixed index for labels, combo entries, preference keys and provider keys.
     */
    private static final String[] strings;
    static {
        String[] table=new String[21];
        String[] target=table;
        int index=0;
        String encoded="";
        int state=-1;
        // One slot is filled per pass, in order 0 to 20. The default case writes slot 0 and moves
        // to state 0, each state k writes slot k+1, and state 19 writes slot 20 and ends the loop
        // with -2.
        do{
            char[] chars=encoded.toCharArray();
            // Each character is XORed with a key picked by its position modulo 5, so the keys
            // repeat every five characters.
            for(int j=0;j<chars.length;j++){
                char key;
                switch(j%5){
                    case 0:key=(char)69;break;
                    case 1:key=(char)6;break;
                    case 2:key=(char)65;break;
                    case 3:key=(char)1;break;
                    default:key=(char)6;
                }
                chars[j]=(char)(chars[j]^key);
            }
            String decoded=new String(chars).intern();
            switch(state){
                case 0:target[index]=decoded;target=table;index=2;encoded="";state=1;break;
                case 1:target[index]=decoded;target=table;index=3;encoded="";state=2;break;
                case 2:target[index]=decoded;target=table;index=4;encoded="";state=3;break;
                case 3:target[index]=decoded;target=table;index=5;encoded="";state=4;break;
                case 4:target[index]=decoded;target=table;index=6;encoded="";state=5;break;
                case 5:target[index]=decoded;target=table;index=7;encoded="";state=6;break;
                case 6:target[index]=decoded;target=table;index=8;encoded="";state=7;break;
                case 7:target[index]=decoded;target=table;index=9;encoded="";state=8;break;
                case 8:target[index]=decoded;target=table;index=10;encoded="";state=9;break;
                case 9:target[index]=decoded;target=table;index=11;encoded="";state=10;break;
                case 10:target[index]=decoded;target=table;index=12;encoded="";state=11;break;
                case 11:target[index]=decoded;target=table;index=13;encoded="";state=12;break;
                case 12:target[index]=decoded;target=table;index=14;encoded="";state=13;break;
                case 13:target[index]=decoded;target=table;index=15;encoded="";state=14;break;
                case 14:target[index]=decoded;target=table;index=16;encoded="";state=15;break;
                case 15:target[index]=decoded;target=table;index=17;encoded="";state=16;break;
                case 16:target[index]=decoded;target=table;index=18;encoded="";state=17;break;
                case 17:target[index]=decoded;target=table;index=19;encoded="";state=18;break;
                case 18:target[index]=decoded;target=table;index=20;encoded="";state=19;break;
                case 19:target[index]=decoded;state=-2;break;
                default:target[index]=decoded;target=table;index=1;encoded="";state=0;
            }
        }while(state!=-2);
        strings=table;
    }
}
