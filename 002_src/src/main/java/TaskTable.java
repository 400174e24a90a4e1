public class TaskTable extends TableHolder {

    public TaskTable() {
        
      try {
        table.setModel(new TaskListModel(this));
        setColumnWidth(0, 400);
        setColumnWidth(1, 800);
      } catch (Exception e) {
        ErrorLogger.log(e);
    }
        
    }
}
