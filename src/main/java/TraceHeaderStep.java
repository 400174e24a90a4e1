/*
 * Works as one page of a step sequence: refresh shows the first of the chosen files in its
 * DataPanel, reset and apply clear and set the ready flag of the shared status, and validity and
 * notifications come from that status. Load reads a layout file into the status; Defaults restores
 * the status defaults and tells the status listeners.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/** The page that maps the trace-header fields: the schema's fields over the first records of the first file; a layout file can be loaded. */
public class TraceHeaderStep extends FormPanel2 implements Refreshable, ActionListener
{
    protected ConfigOptions options;
    protected DataPanel dataPanel;
    protected JButton loadButton;
    protected JButton defaultsButton;

    public TraceHeaderStep(ConfigOptions options)
    {
        super(Orientation.Vertical, 3, null);
        try
        {
            this.options = options;
            FormPanel2 buttons = addPanel(3, null, 0);
            loadButton = buttons.addButton("Load...", this, 0);
            defaultsButton = buttons.addButton("Defaults", this, 0);
            buttons.addSpacer(10);
            // The panel starts over an empty DataFile until refresh gives it the first file.
            dataPanel = new DataPanel(new DataFile(), options.status, true);
            addComponent(dataPanel, 10);
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        try
        {
            if (event.getSource() == loadButton)
            {
                String path = FileDialogs.chooseFile();
                // With a null path nothing is loaded.
                if (path != null)
                    options.status.load(path);
            }
            else if (event.getSource() == defaultsButton)
            {
                options.status.initDefaults();
                options.status.getNotifier().notifyListeners(this, null);
            }
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    @Override
    public WeakListenerList getNotifier()
    {
        // The page hands out the status's notifier, so listening to the page means listening to
        // the status.
        return options.status.getNotifier();
    }

    @Override
    public boolean isInputValid()
    {
        return options.status.isValid();
    }

    @Override
    public void refresh()
    {
        DataFile file = new DataFile();
        // With no files, the panel is given a new DataFile that was never opened.
        if (!options.files.isEmpty())
            file.open(options.files.get(0));
        dataPanel.setFile(file);
    }

    @Override
    public void reset()
    {
        options.status.ready = false;
    }

    /** The layout is settled: the pages after this one may scan the files with it. */
    @Override
    public void apply()
    {
        options.status.ready = true;
        options.status.getNotifier().notifyListeners(this, null);
    }
}
