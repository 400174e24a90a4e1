/*
 * Base for work run on its own thread: a subclass supplies execute, and run records the start
 * time, writes the title into the tracker's header slot, and turns a false result or a thrown
 * exception into failed, logging the exception and keeping its message. finished is set in a
 * finally block, so it becomes true however execute ends. stopTask only raises the volatile
 * cancelled flag, which run never reads, so execute must poll it to stop early. The lazily built
 * table model shows one row whose four columns are picked by the column-index fields.
 */
import java.util.Date;

import javax.swing.table.AbstractTableModel;

/**
 * A task on its own thread: run() calls execute with the task's ProgressTracker. TaskProgressPanel
 * shows that tracker and the task's table (title, error, start time, thread state).
 */
public abstract class BackgroundTask extends Thread
{
    public boolean showProgress;
    public String title = "";
    public boolean modal;
    public int memoryLimit;
    public volatile boolean cancelled;
    public boolean failed;
    public String errorMessage = "";

    public int wideColumn = 0;
    public int secondWideColumn = 1;
    public int mediumColumn = 2;
    public int narrowColumn = 3;

    protected final ProgressTracker progress = new ProgressTracker();
    protected volatile boolean finished = false;
    protected Date started;
    protected AbstractTableModel tableModel;

    public abstract boolean execute(ProgressListener pd);

    @Override
    public void run()
    {
        try {
            started = new Date();
            progress.setSlot(ProgressTracker.SLOT_HEADER, title);
            if (!execute(progress))
                failed = true;
        } catch (Exception ex) {
            ErrorLogger.log(ex);
            errorMessage = ex.getMessage();
            failed = true;
        } finally {
            finished = true;
        }
    }

    public void startTask()
    {
        // start is called only on a NEW thread, so a second startTask does nothing instead of
        // throwing IllegalThreadStateException.
        if (getState() == Thread.State.NEW)
            start();
    }

    public void stopTask()
    {
        cancelled = true;
    }

    public boolean hasFinished()
    {
        return finished;
    }

    public ProgressTracker getProgress()
    {
        return progress;
    }

    public AbstractTableModel getTableModel()
    {
        if (tableModel == null) {
            tableModel = new AbstractTableModel() {
                @Override
                public int getRowCount()
                {
                    return 1;
                }

                @Override
                public int getColumnCount()
                {
                    return 4;
                }

                @Override
                public String getColumnName(int column)
                {
                    return "";
                }

                @Override
                public Object getValueAt(int row, int column)
                {
                    if (column == wideColumn)
                        return title;
                    if (column == secondWideColumn)
                        return errorMessage;
                    if (column == mediumColumn)
                        return started == null ? "" : started.toString();
                    // Any column that is not matched above, narrowColumn by default, shows the
                    // thread's state name.
                    return getState().name();
                }
            };
        }
        return tableModel;
    }
}
