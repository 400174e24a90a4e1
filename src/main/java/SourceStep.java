/*
 * Gathers the import's source inputs and keeps them in step with a ConfigOptions: reset loads its
 * files and name into the list and the name field, apply writes the list, the trimmed name and the
 * chosen type and format back. Every edit, whether files added or removed or the name typed, sends
 * a notice through the weak listener list. isInputValid opens each listed file to test it and
 * checks the name against the projects folder, leaving the first failing path or name in red under
 * the form; refresh just reruns that check.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/** The first page of the SEG-Y import: the files, the new item's name, the data type and format, the record ranges. */
public class SourceStep extends FormPanel2 implements Refreshable, ActionListener, DocumentListener
{
    protected ConfigOptions options;
    protected WeakListenerList notifier = new WeakListenerList();
    protected DefaultListModel<String> fileModel = new DefaultListModel<String>();
    protected JList<String> fileList = new JList<String>(fileModel);
    protected JButton addButton;
    protected JButton removeButton;
    protected JTextField nameField = new JTextField("");
    protected FormatChoice formatChoice = new FormatChoice();
    protected JLabel statusLabel = new JLabel(" ");

    public SourceStep(ConfigOptions options)
    {
        super(Orientation.Vertical, 3, null);
        try
        {
            this.options = options;
            FormPanel2 filePanel = addPanel(3, null, 10);
            filePanel.addComponent(new JScrollPane(fileList), 10);
            FormPanel2 buttons = filePanel.addPanel(3, null, 0);
            addButton = buttons.addButton("+", this, 0);
            removeButton = buttons.addButton("-", this, 0);
            buttons.addSpacer(10);
            addComponent(nameField, 0);
            nameField.getDocument().addDocumentListener(this);
            addComponent(formatChoice, 0);
            addComponent(options.rangeEditor, 4);
            addComponent(statusLabel, 0);
            statusLabel.setForeground(Color.red);
            // reset runs after the document listener is attached, so filling in the name already
            // sends a change notice.
            reset();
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
            if (event.getSource() == addButton)
            {
                // A file chosen twice is listed twice; removeElement drops the first match for
                // each selected entry.
                for (File file : FileDialogs.chooseFiles(this))
                    fileModel.addElement(file.getAbsolutePath());
            }
            else if (event.getSource() == removeButton)
            {
                for (String path : fileList.getSelectedValuesList())
                    fileModel.removeElement(path);
            }
            // The notice goes out after either button, even when no file was chosen or selected.
            notifier.notifyListeners(this, null);
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    /**
     * All three document events send the same notice, so any edit of the name is reported.
     */
    public void insertUpdate(DocumentEvent e)
    {
        notifier.notifyListeners(this, null);
    }

    public void removeUpdate(DocumentEvent e)
    {
        notifier.notifyListeners(this, null);
    }

    public void changedUpdate(DocumentEvent e)
    {
        notifier.notifyListeners(this, null);
    }

    @Override
    public WeakListenerList getNotifier()
    {
        return notifier;
    }

    /** Every file's header reads, and the name is a valid name not yet taken under the projects folder; the fault is shown. */
    @Override
    public boolean isInputValid()
    {
        try
        {
            // Cleared first so a fault from an earlier check does not linger when this one passes.
            statusLabel.setText(" ");
            // An empty list is invalid but shows no message.
            if (fileModel.isEmpty())
                return false;
            for (int i = 0; i < fileModel.size(); i++)
            {
                // Every check opens every listed file again, so each refresh rereads all their
                // headers.
                DataFile file = new DataFile();
                file.open(fileModel.get(i));
                if (!file.isReadable())
                {
                    statusLabel.setText(fileModel.get(i));
                    return false;
                }
            }
            String name = nameField.getText().trim();
            // The name is trimmed as apply trims it; the path is joined to it with no separator
            // added.
            if (!NameValidator.isValid(name, true, false) || FileUtil.exists(AppContext.getInstance().getPath() + name))
            {
                statusLabel.setText(name);
                return false;
            }
            return true;
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
        // Reached only when an exception was logged, which counts as invalid input.
        return false;
    }

    @Override
    public void refresh()
    {
        // The result is dropped; what matters is the status label the check leaves behind.
        isInputValid();
    }

    @Override
    public void reset()
    {
        // Any unapplied list or name edits are lost; setting the name fires the document listener.
        fileModel.clear();
        for (String path : options.files)
            fileModel.addElement(path);
        nameField.setText(options.name);
    }

    @Override
    public void apply()
    {
        // A fresh list each time, so later changes to the list model reach options only through
        // another apply.
        options.files = new ArrayList<String>();
        for (int i = 0; i < fileModel.size(); i++)
            options.files.add(fileModel.get(i));
        options.name = nameField.getText().trim();
        options.dataType = formatChoice.getTypeName();
        options.dataFormat = formatChoice.getFormatName();
    }
}
