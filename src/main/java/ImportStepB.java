/*
 * A wizard page that edits the datum settings of a StaticCorrection. refresh copies the model into
 * the combo, fields and checkbox, and apply reads them back. Nothing reaches the model until
 * apply, and reset discards edits by reloading from the model. The datum combo lists DatumType
 * descriptions in ordinal order, so its selected index maps directly to and from the enum.
 */
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 * The datum page of the static-correction wizard: the kind of datum and its fixed elevation or depth,
 * the layer whose base it follows (with a floating datum's elevation and depth), or the surface datum's
 * elevation and depth.
 */
public class ImportStepB extends FormPanel2 implements Refreshable {

    protected StaticCorrection model;
    protected JComboBox<String> datumCombo;
    protected JTextField datumElevationField;
    protected JTextField datumDepthField;
    protected JTextField layerField;
    protected JCheckBox floatingBox;
    protected JTextField layerElevationField;
    protected JTextField layerDepthField;
    protected JTextField surfaceElevationField;
    protected JTextField surfaceDepthField;

    public ImportStepB(StaticCorrection model) {
        super(Orientation.Vertical, 3, null);
        try {
            this.model = model;
            datumCombo = addComboBox("Datum", null);
            for (DatumType type : DatumType.values())
                datumCombo.addItem(type.Description);
            datumElevationField = addTextField("Datum elevation", "", null);
            datumDepthField = addTextField("Datum depth", "", null);
            layerField = addTextField("Layer", "", null);
            floatingBox = addCheckBox("Floating datum", 0, null);
            layerElevationField = addTextField("Floating datum elevation", "", null);
            layerDepthField = addTextField("Floating datum depth", "", null);
            surfaceElevationField = addTextField("Surface datum elevation", "", null);
            surfaceDepthField = addTextField("Surface datum depth", "", null);
            addSpacer(10);
            // Every widget must exist before refresh, because refresh writes each one.
            refresh();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public WeakListenerList getNotifier() {
        return null;
    }

    @Override
    public boolean isInputValid() {
        // Always accepts; values are bounded in apply instead.
        return true;
    }

    @Override
    public void refresh() {
        datumCombo.setSelectedIndex(model.datumType.ordinal());
        datumElevationField.setText(Double.toString(model.datumElevation));
        datumDepthField.setText(Double.toString(model.datumDepth));
        layerField.setText(Integer.toString(model.layerIndex));
        floatingBox.setSelected(model.floatingDatumEnabled);
        layerElevationField.setText(Double.toString(model.layerElevation));
        layerDepthField.setText(Double.toString(model.layerDepth));
        surfaceElevationField.setText(Double.toString(model.surfaceElevation));
        surfaceDepthField.setText(Double.toString(model.surfaceDepth));
    }

    @Override
    public void reset() {
        refresh();
    }

    @Override
    public void apply() {
        model.datumType = DatumType.values()[datumCombo.getSelectedIndex()];
        // Each field is read with the model's current value as fallback and plus or minus 999999
        // as limits.
        model.datumElevation = CursorUi.clampDoubleField(datumElevationField, model.datumElevation, -999999, 999999);
        model.datumDepth = CursorUi.clampDoubleField(datumDepthField, model.datumDepth, -999999, 999999);
        // The layer index is limited to 0 through instrument count minus one, or to 0 when there
        // are none; for example, 5 instruments allow 0 to 4.
        model.layerIndex = CursorUi.clampIntField(layerField, model.layerIndex, 0, Math.max(model.getModel().getInstrumentCount() - 1, 0));
        model.floatingDatumEnabled = floatingBox.isSelected();
        model.layerElevation = CursorUi.clampDoubleField(layerElevationField, model.layerElevation, -999999, 999999);
        model.layerDepth = CursorUi.clampDoubleField(layerDepthField, model.layerDepth, -999999, 999999);
        model.surfaceElevation = CursorUi.clampDoubleField(surfaceElevationField, model.surfaceElevation, -999999, 999999);
        model.surfaceDepth = CursorUi.clampDoubleField(surfaceDepthField, model.surfaceDepth, -999999, 999999);
    }
}
