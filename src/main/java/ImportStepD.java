/*
 * A wizard page that edits the anisotropy mode, the mean-residual handling and the tie column of a
 * StaticCorrection. refresh refills the tie combo from the secondary table's column names each
 * time, so the list follows the table. apply writes the three choices back and stores an empty tie
 * name when nothing is selected.
 */
import javax.swing.JComboBox;

/**
 * The last page of the static-correction wizard: the velocity of the first layer (normal or one of the
 * anisotropic columns) and what is done with the mean residual: nothing, removed, or tied to a column
 * of the secondary table.
 */
public class ImportStepD extends FormPanel2 implements Refreshable {

    protected StaticCorrection model;
    protected JComboBox<String> anisotropyCombo;
    protected JComboBox<String> smoothingCombo;
    protected JComboBox<String> tieCombo;

    public ImportStepD(StaticCorrection model) {
        super(Orientation.Vertical, 3, null);
        try {
            this.model = model;
            anisotropyCombo = addComboBox("First layer velocity", null);
            for (AnisotropyMode mode : AnisotropyMode.values())
                anisotropyCombo.addItem(mode.name());
            smoothingCombo = addComboBox("Mean residual", null);
            for (SmoothingMode mode : SmoothingMode.values())
                smoothingCombo.addItem(mode.name());
            tieCombo = addComboBox("Tie to", null);
            addSpacer(10);
            refresh();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public WeakListenerList getNotifier() {
        return null;
    }

    /** Tying needs a column to tie to. */
    @Override
    public boolean isInputValid() {
        // Only TieToAnother needs a selection; with no secondary columns, tying is refused while
        // the other modes pass.
        return smoothingCombo.getSelectedIndex() != SmoothingMode.TieToAnother.ordinal() || tieCombo.getSelectedItem() != null;
    }

    @Override
    public void refresh() {
        try {
            anisotropyCombo.setSelectedIndex(model.anisotropyMode.ordinal());
            smoothingCombo.setSelectedIndex(model.smoothingMode.ordinal());
            tieCombo.removeAllItems();
            for (String column : model.getModel().getSecondaryTable().getColumnNames())
                tieCombo.addItem(column);
            // A stored name that is not one of the columns leaves the first column selected, or
            // nothing selected if the table has no columns.
            tieCombo.setSelectedItem(model.tieName);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void reset() {
        refresh();
    }

    @Override
    public void apply() {
        model.anisotropyMode = AnisotropyMode.values()[anisotropyCombo.getSelectedIndex()];
        model.smoothingMode = SmoothingMode.values()[smoothingCombo.getSelectedIndex()];
        model.tieName = tieCombo.getSelectedItem() == null ? "" : (String) tieCombo.getSelectedItem();
    }
}
