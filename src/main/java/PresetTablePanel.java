public class PresetTablePanel extends TableHolder {

    public PresetTablePanel() {
        try {
            // set the table model and column widths
            table.setModel(new TaskTableModel());

            setColumnWidth(0, 400);
            setColumnWidth(1, 800);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
