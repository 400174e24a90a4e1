/**
 * Table holder showing cached tasks through a TaskTableModel, with widened first two columns.
 */
public class TaskTable extends TableHolder {

    public TaskTable() {
        
      try {
        table.setModel(new TaskTableModel());
        setColumnWidth(0, 400);
        setColumnWidth(1, 800);
      } catch (Exception e) {
        ErrorLogger.log(e);
    }
        
    }
}
