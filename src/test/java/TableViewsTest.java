/*
 * Builds a one-table project "p" in a temporary folder, then drives the main tab pane, the model
 * split pane and the settings panel as a user would, checking what each shows or stores. The
 * @Before writes the data file before any pane is built, so every pane constructed in a test finds
 * it. Panes and Category objects are all keyed "TableViewsTest", so a fresh Category reads back
 * what a pane saved. The @After removes the preferences node under that key so one test's saved
 * settings never reach the next.
 */
import static org.junit.Assert.*;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.prefs.Preferences;

import javax.swing.JRadioButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TableViewsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void project() throws Exception {
        AppContext app = AppContext.getInstance();
        // The path is given with a trailing separator, and the project folder is then created
        // below the root under the project's name.
        app.path = tmp.getRoot().getPath() + File.separator;
        app.setProjectName("p");
        File dir = new File(tmp.getRoot(), "p");
        dir.mkdir();
        // The file holds a header row of names, a row of types and three data rows; well A has two
        // rows (depths 100 and 200) and B one, so picking A yields two rows.
        Files.write(new File(dir, Category.PRIMARY_KEY).toPath(), "well\tdepth\nText\tInt\nA\t100\nB\t150\nA\t200\n".getBytes());
    }

    @After
    public void dropPreferences() throws Exception {
        // Settings saved by the panes under this node, such as divider locations and column specs,
        // would otherwise survive into the next test.
        Preferences.userRoot().node("TableViewsTest").removeNode();
    }

    @Test
    public void aPickedValueFillsItsTabWithTheMatchingRowsUnlessAColumnNamesNoData() {
        MainTabbedPane tabs = new MainTabbedPane("TableViewsTest");
        // Nothing is picked yet, so the status shows red.
        assertEquals(Color.red, tabs.primaryTab.statusLabel.getForeground());

        // Index 0 is the value matching two of the three data rows, the A rows, so the refresh
        // below loads two rows whose second has depth "200" in column 1.
        tabs.primaryView.getValueList().setSelectedIndex(0);
        tabs.primaryTab.refreshButton.doClick();
        MemoryTable table = tabs.primaryTab.table;
        assertEquals(2, table.getRowCount());
        assertEquals("200", table.getText(1, 1));
        // The tab's own table and the table shown by its panel must agree after the refresh.
        assertEquals(2, tabs.primaryTab.tablePanel.getTable().getRowCount());
        assertEquals(Color.blue, tabs.primaryTab.statusLabel.getForeground());

        tabs.primaryView.getLeftPanel().setSize(240, 100);
        // The handler is called with a null event, so it reads the panel's width itself; a new
        // Category then finds 240 saved under the primary key.
        tabs.primaryView.getDivider().componentResized(null);
        assertEquals(240, new Category("TableViewsTest").getDividerLocation(Category.PRIMARY_KEY));

        // a column spec that names no data column
        tabs.primaryView.getSource().addItem();
        tabs.primaryTab.refreshButton.doClick();
        // The value is still picked, yet the refresh fails: the table shown is emptied rather than
        // left with the earlier two rows.
        assertEquals(Color.red, tabs.primaryTab.statusLabel.getForeground());
        assertEquals(0, tabs.primaryTab.tablePanel.getTable().getRowCount());
    }

    @Test
    public void onAnImportedProjectTheThirdViewListsTheShotsAndShowsThePickedShotsTracesWithTheColumnsAddedSince() throws Exception {
        SegyFiles.project(tmp.newFolder("imported"));
        MainTabbedPane tabs = new MainTabbedPane("TableViewsTest");
        assertEquals(3, tabs.tertiaryView.getValueList().getModel().getSize());
        tabs.tertiaryView.getValueList().setSelectedIndex(1);
        tabs.tertiaryTab.refreshButton.doClick();
        assertEquals(4, tabs.tertiaryTab.table.getRowCount());

        AppContext.getInstance().getRecordTable().addColumn("filled", DataType.Float); // a job's new column: refresh shows it
        tabs.tertiaryTab.refreshButton.doClick();
        assertTrue(tabs.tertiaryTab.table.getColumnNames().contains("filled"));
    }

    @Test
    public void modelRowsAreValidatedAgainstTheRadioGroupsAndTheirSettingsKept() {
        Category category = new Category("TableViewsTest");
        ModelSplitPane pane = new ModelSplitPane(category);
        assertEquals(17, pane.rows.size());
        assertFalse(pane.validateTop());

        // the rows' component and key names are hidden, so every lookup finds the first row
        pane.rows.get(0).stateBox.doClick();
        assertTrue(pane.validateTop() && pane.validateBottom());
        ((JRadioButton) pane.topGroup.getComponent(2)).doClick();
        assertFalse(pane.validateTop());
        assertTrue(new ModelSplitPane(category).validateBottom());
    }

    @Test
    public void settingsRowsAddEditAndRemoveTheColumnSpecsOfAProvider() {
        Category settings = new Category("TableViewsTest");
        SettingsPanel panel = new SettingsPanel(settings);
        panel.addButton.doClick();
        // both row lists name their provider by a hidden string: they show the same one
        ArrayList<ColumnSpec> columns = settings.providers.values().iterator().next().getColumns();
        assertEquals(1, columns.size());
        RowEditor row = panel.secondaryRows.get(0);
        assertFalse(panel.secondaryRows.get(1).mainInput.isEnabled());

        row.mainInput.setText("depth");
        row.firstInput.setText("1");
        row.mainInput.postActionEvent();
        assertEquals("depth", columns.get(0).label);
        assertEquals(1, columns.get(0).keyColumn);

        panel.deleteButton.doClick();
        assertEquals(0, columns.size());
        assertFalse(row.mainInput.isEnabled());
    }
}
