import static org.junit.Assert.*;

import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JButton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The shot display's parts, the session view and the transform and curve tools, through the first-commit code. */
public class LeftoverJobsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A gather of the trace schema's shot record and channel columns, one trace a channel. */
    static DataSet2 gather(int shot, int... channels) {
        DataSet2 set = new DataSet2();
        int fld = set.getColumns().addColumn("", "fld", DataType.Int);
        int chn = set.getColumns().addColumn("", "chn", DataType.Int);
        for (int c : channels) {
            Channel t = set.addChannel();
            t.getValues().setInt(fld, shot);
            t.getValues().setInt(chn, c);
        }
        return set;
    }

    @Test
    public void theNamedTransformChosenIsApplied() throws Exception {
        ArrayList<Boolean> ran = new ArrayList<Boolean>();
        AppContext.getInstance().getTransforms().register("t", ran::add);
        SelectionDialog d = TableToolsTest.bare(SelectionDialog.class);
        d.applyButton = new JButton();
        d.choiceBox = TableToolsTest.choice("t");

        TableToolsTest.onEdt(() -> d.actionPerformed(new ActionEvent(d.applyButton, 0, "")));

        assertEquals(Arrays.asList(false), ran);
        assertTrue(d.confirmed);
    }

    @Test
    public void thePartOfAShotOrReceiverIsSelectedAndTold() throws Exception {
        ChunkList parts = new ChunkList();
        DataSet2 all = gather(7, 1, 2);
        all.getChannel(1).getValues().setInt(0, 8);
        parts.setSource(all);
        parts.buildRange("", "chn");
        SelectableListPanel list = new SelectableListPanel();
        list.setData(parts, false);
        ArrayList<Object> told = new ArrayList<Object>();
        list.getNotifier().addListener((sender, data) -> told.add(sender));

        list.selectById(8);
        assertEquals(1, list.getSelectedIndex());
        list.selectByKey(1);
        assertEquals(0, list.getSelectedIndex());
        list.selectById(9);
        assertEquals(0, list.getSelectedIndex());
        assertEquals(2, told.size());
    }

    /** The z and row columns are both hidden, one blank-named column: the long curve's record is marked, its table row not found. */
    @Test
    public void aCurveLongerThanTheLimitIsMarkedRemoved() throws Exception {
        DataSet2 set = gather(1, 1, 2, 3);
        int mark = set.getColumns().addColumn("", "", DataType.Int);
        float[][] samples = { { 0, 0, 0 }, { 0, 30, 0 }, {} };
        for (int i = 0; i < 3; i++) {
            set.getChannel(i).getSamples().write(samples[i], samples[i].length);
            set.getChannel(i).getValues().setInt(mark, 7);
        }
        BranchOptionsPanel panel = new BranchOptionsPanel();
        panel.setDataSet(set);
        panel.scaleField.setText("20");

        panel.runComputation();

        assertEquals(7, set.getChannel(0).getValues().getInt(mark));
        assertEquals(-9999, set.getChannel(1).getValues().getInt(mark));
        assertEquals(7, set.getChannel(2).getValues().getInt(mark));
    }

    @Test
    public void aSessionFileIsShownAndItsZoomKept() throws Exception {
        DataFile session = new DataFile();
        session.open(SegyFiles.write(tmp.getRoot(), "s.sgy", 2, 3, 10, ByteOrder.BIG_ENDIAN).getPath());
        ColumnSchema store = new ColumnSchema();
        store.initDefaults();

        SessionSplitPane pane = new SessionSplitPane(session, store);
        pane.graphPanel.setSize(300, 200);
        pane.graphPanel.showRange(true, 1, 4);

        assertEquals(6, pane.graphPanel.traces.size());
        assertEquals(1, store.xAxis.getMin(), 1e-9);
        assertEquals(4, store.xAxis.getMax(), 1e-9);
        assertEquals(HeaderMode.TraceHeader, store.axisMode);
    }
}
