/*
 * Runs SEG-Y imports end to end on small files that SegyFiles writes into a temporary folder, then
 * reopens the output with DataFile and checks header values and samples. One test lets the project
 * registrar import a marine dataset from two files of opposite byte order. Others drive the wizard
 * pages directly on one shared ConfigOptions, in the order the wizard shows them, because each
 * page's apply fills options that the next page reads. The dialog test runs the real wizard and
 * needs a display.
 */
import static org.junit.Assert.*;
import static org.junit.Assume.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.ByteOrder;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SegyImportTest {

    /**
     * Each test gets a fresh folder that is deleted afterwards, so files written by one test never
     * reach another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The attributes in the order AppLauncher sets them: owner, name, type, format, range, files. */
    SeismicDataset item(SeismicDataset d, String name, int[][] range, File... files) {
        // Every attribute is set under a blank key, so only the order of the six set calls tells
        // them apart. The project root is passed with a trailing separator, and the files are
        // passed as a list of path strings.
        ArrayList<String> paths = new ArrayList<String>();
        for (File f : files)
            paths.add(f.getPath());
        d.attributes.set("", tmp.getRoot().getPath() + File.separator);
        d.attributes.set("", name);
        d.attributes.set("", "2D");
        d.attributes.set("", "");
        d.attributes.set("", range);
        d.attributes.set("", paths);
        return d;
    }

    DataSet2 read(String path, int... records) throws Exception {
        DataFile f = new DataFile();
        f.open(path);
        DataSet2 set = new DataSet2();
        // The count is the length of the varargs, so each listed record number is read into the
        // new set.
        f.read(set, records, records.length, true, true);
        return set;
    }

    @Test
    public void marineImportRunByTheRegistrarHoldsTheTracesOfBothFilesWhateverTheirByteOrder() throws Exception {
        File a = SegyFiles.write(tmp.getRoot(), "a.sgy", 2, 3, 10, ByteOrder.BIG_ENDIAN);
        File b = SegyFiles.write(tmp.getRoot(), "b.sgy", 1, 3, 10, ByteOrder.LITTLE_ENDIAN);
        ItemRegistry registry = new ItemRegistry();
        // One big-endian and one little-endian file go into the same dataset, so the checks below
        // pass only if each file is read in its own byte order.
        registry.addItem(item(new MarineDataset(), "m", new int[][] { { 1, 2 } }, a, b));
        // No other call is made before the output is read, so building the registrar over the
        // registry is what runs the import.
        new ProjectRegistrar(registry);

        DataFile out = new DataFile();
        // The output sits at m/m: a folder named after the dataset, holding a file with the same
        // name.
        out.open(new File(tmp.getRoot(), "m/m").getPath());
        assertEquals(4, out.getRecordCount());
        DataSet2 set = read(out.getFileName(), 3);
        assertEquals(100f, set.getChannel(0).getValues().getFloat(set.getColumns().indexOf("", "sx")), 0);
        float[] s = new float[10];
        set.getChannel(0).getSamples().read(s);
        assertEquals(2.009f, s[9], 1e-5);
    }

    @Test
    public void geometryPagesMoveAHeaderFieldThroughItsRowEditorAndSetTheWindowsInTheirOrder() throws Exception {
        ConfigOptions o = new ConfigOptions();
        FeaturePanel shots = new FeaturePanel("", o);
        RangeStep shotWindow = new RangeStep("", o);
        RangeStep channelWindow = new RangeStep("", o);
        RangeStep output = new RangeStep("", o);
        shots.refresh();
        // Row 1 of the field list is edited through the row editor: byte index 81, the second type
        // choice and the value 4. Apply then stores the row in the shared options.
        shots.fieldList.setSelectedIndex(1);
        shots.editor.indexField.setText("81");
        shots.editor.typeSpecBox.setSelectedIndex(1);
        shots.editor.valueField.setText("4");
        shots.apply();
        shotWindow.enabledBox.setSelected(true);
        shotWindow.lowField.setText("2");
        output.stepField.setText("0");
        // The windows are applied in page order after their fields are set. Only the shot window
        // is enabled, and an output step of 0 ends up as a truncate step of 1 with truncation off.
        for (RangeStep step : new RangeStep[] { shotWindow, channelWindow, output })
            step.apply();

        assertTrue(o.clipEnabled && !o.filterEnabled && !o.truncateOutput);
        assertEquals(2f, o.clipLow, 0);
        assertEquals(1, o.truncateStep);
        File a = SegyFiles.write(tmp.getRoot(), "a.sgy", 1, 3, 10, ByteOrder.BIG_ENDIAN);
        DataFile f = new DataFile();
        f.open(a.getPath());
        // The schema the pages built is applied before the read, so the sx read back comes from
        // the edited field layout.
        f.applySchema(o.status);
        DataSet2 set = new DataSet2();
        f.read(set, new int[] { 2 }, 1, true, false);
        assertEquals(50.0, set.getChannel(0).getValues().getDouble(set.getColumns().indexOf("", "sx")), 0);
    }

    @Test
    public void segyPagesRefuseAnEmptyNameThenScanTheFilesIntoAShotTable() throws Exception {
        AppContext.getInstance().setPath(tmp.getRoot().getPath());
        File a = SegyFiles.write(tmp.getRoot(), "a.sgy", 3, 4, 10, ByteOrder.BIG_ENDIAN);
        ConfigOptions o = new ConfigOptions();
        SourceStep source = new SourceStep(o);
        SettingsPanel3 settings = new SettingsPanel3(o);
        TraceHeaderStep header = new TraceHeaderStep(o);
        DataLoadPanel load = new DataLoadPanel(o);
        source.fileModel.addElement(a.getPath());
        // A listed file is not enough; the source page becomes valid only once a project name is
        // typed.
        assertFalse(source.isInputValid());
        source.nameField.setText("p");
        assertTrue(source.isInputValid());
        source.apply();
        settings.apply();
        header.refresh();
        // The load page stays invalid until the trace header page has applied its layout.
        assertFalse(load.isInputValid());
        header.apply();
        assertTrue(load.isInputValid());

        load.reload();
        // There is one stats row per shot, and column 3 of row 2 is 4, matching the 3 and 4 passed
        // to SegyFiles.write.
        assertEquals(3, load.primaryStats.getRowCount());
        assertEquals(4, load.primaryStats.getInt(2, 3));
        assertEquals(0, load.primaryAccumulator.total());
        // An empty file added after the good one makes the second scan fail, and the result label
        // then starts with that file's path.
        o.files.add(tmp.newFile("bad.sgy").getPath());
        load.reload();
        assertTrue(load.resultLabel.getText().startsWith(o.files.get(1)));
    }

    @Test
    public void theWizardsHeaderLayoutIsTheOneTheImportReadsItsFilesWith() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless()); // the wizard is a dialog
        AppContext.getInstance().setPath(tmp.getRoot().getPath());
        File a = SegyFiles.write(tmp.getRoot(), "a.sgy", 2, 2, 10, ByteOrder.BIG_ENDIAN);
        JFrame[] frame = new JFrame[1];
        // importSegy runs on its own thread because it does not return while the wizard is open.
        // The one-element array lets the lambda hand back the frame it returns.
        Thread importing = new Thread(() -> frame[0] = AppLauncher.importSegy(true, null));
        importing.start();
        WizardDialog wizard = null;
        // Polls every 50 ms until a WizardDialog is showing.
        while (wizard == null) {
            Thread.sleep(50);
            for (Window w : Window.getWindows())
                if (w instanceof WizardDialog && w.isShowing())
                    wizard = (WizardDialog) w;
        }
        // The lambda below needs an effectively final variable, and wizard, which is assigned in
        // the loop, is not.
        WizardDialog w = wizard;
        // The pages are filled and the buttons clicked on the event thread, in the order a user
        // would follow: three Next clicks, then Finish.
        SwingUtilities.invokeAndWait(() -> {
            SourceStep source = (SourceStep) w.pages.get(0).step;
            source.fileModel.addElement(a.getPath());
            source.nameField.setText("p");
            source.options.status.fields.get(1).kind = Ordering.None; // sx without its coordinate scalar
            for (int page = 0; page < 3; page++)
                w.nextButton.doClick();
            w.finishButton.doClick();
        });
        // Waits up to 20 s for importSegy to return its frame.
        importing.join(20000);
        frame[0].dispose();
        DataSet2 set = read(new File(tmp.getRoot(), "p/p").getPath(), 2);
        assertEquals(2000.0, set.getChannel(0).getValues().getDouble(set.getColumns().indexOf("", "sx")), 0);
    }

    @Test
    public void theScanReadsNoMoreRecordsOfAFileThanItsLimit() throws Exception {
        ConfigOptions o = new ConfigOptions();
        DataLoadPanel load = new DataLoadPanel(o);
        // One shot of 1500 traces is scanned with a limit of 1000, and the scan counts 1000, so it
        // stops reading the file at the limit.
        o.files.add(SegyFiles.write(tmp.getRoot(), "a.sgy", 1, 1500, 2, ByteOrder.BIG_ENDIAN).getPath());
        load.limitField.setText("1000");
        load.reload();
        assertEquals(1000, load.primaryStats.getInt(0, 3));
    }
}
