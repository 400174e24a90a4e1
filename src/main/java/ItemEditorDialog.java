/*
 * Gives a modal editor for a list of items, each a type, a unit, an integer value and a data type,
 * kept in a text file whose path is shown read-only and remembered in the app settings. The
 * `items` list is the model and the 25 prebuilt rows are its view: writeRowsToUi pushes the model
 * into the widgets and hides the spare rows, while readRowsFromUi and the listeners pull edits
 * back. Almost every edit is written straight to the file through saveItemsFile. showDialog loads
 * the option lists the unit boxes need before showing the dialog, and the run button hands the
 * input folder and items to an exporter.
 */
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class ItemEditorDialog extends JDialog implements Listener2, ActionListener, ProgressListener
{
    /**
     * Model for the rows; index i here matches rows.get(i), so the list must never hold more
     * entries than the 25 rows built in the constructor.
     */
    public ArrayList<Globals> items = new ArrayList<Globals>();
    /**
     * Fixed pool of 25 widget rows created once; rows are shown or hidden, never added or removed.
     */
    protected ArrayList<ItemRow> rows = new ArrayList<ItemRow>();
    
    protected ChartPanel3 inputPath;
    protected JButton saveButton;
    protected JButton saveAsButton;
    protected JButton openButton;
    protected JTextField pathField = new JTextField("");
    protected AppContext app;
    
    /**
     * These initializers can read `strings` because the static block fills it when the class is
     * initialized, before any instance exists; the constructor replaces all three buttons with
     * ones built by the form.
     */
    protected JButton addButton = new JButton(strings[16]);
    protected JButton closeButton = new JButton(strings[7]);
    protected JButton runButton = new JButton(strings[17]);
    
    /**
     * Option lists for the unit boxes, filled only in showDialog; until then fillChoice hands the
     * boxes null lists.
     */
    protected ArrayList<String> typeOptions;
    protected ArrayList<String> unitOptions;
    protected ArrayList<String> defaultOptions;
    
    public ItemEditorDialog()
    {
        super();
        
        try
        {
            app = AppContext.getInstance();

            getContentPane().setLayout(new BorderLayout());

            FormPanel2 form = new FormPanel2(Orientation.Vertical, 3, null);

            inputPath = new ChartPanel3(true, false, 0, strings[5], this);
            form.addComponent(inputPath, 0);

            FormPanel2 buttonForm = form.addPanel(0, strings[18], 0);
            buttonForm.addComponent(pathField, 10);
            pathField.setEditable(false);

            saveButton = buttonForm.addButton(strings[4], this, 0);
            saveAsButton = buttonForm.addButton(strings[2], this, 0);
            openButton = buttonForm.addButton(strings[10], this, 0);

            // Default file path is the app folder joined to a fixed name, used only when no path
            // was saved under the settings key.
            String outputFolder = AppContext.getInstance().getAppFolder() + "" + strings[20];
            String savedPathFile = AppContext.getInstance().getSettings().get(strings[11], outputFolder);
            pathField.setText(savedPathFile);
            
            String savedInputFolder = AppContext.getInstance().getSettings().get(strings[14], "");
            inputPath.setValue(savedInputFolder);

            FormPanel2 spotForm = form.addPanel(3, null, 0);
            
            addButton = spotForm.addButton(strings[16], this, 0);
            spotForm.addSpacer(10);
            closeButton = spotForm.addButton(strings[7], this, 0);
            runButton = spotForm.addButton(strings[6], this, 0);
    
            GridBuilder grid = form.addGrid(0, "", 0);
            
            ArrayList<String> typeDescriptions = new ArrayList<>();
            typeDescriptions.add(DataType.Int.Description);
            typeDescriptions.add(DataType.Short.Description);
            typeDescriptions.add(DataType.Float.Description);
            
            ArrayList<String> typeNames = new ArrayList<>();
            typeNames.add(strings[13]);
            typeNames.add(strings[3]);
            typeNames.add(strings[19]);
            
            int row = 0;
            grid.addCell(new JLabel(" "), row, 0, 0.0d, 0.0d);
            grid.addCell(new JLabel(strings[1]), row, 1, 0.0d, 1.0d);
            grid.addCell(new JLabel(strings[8]), row, 2, 0.0d, 3.0d);
            grid.addCell(new JLabel(strings[12]), row, 3, 0.0d, 1.0d);
            grid.addCell(new JLabel(strings[0]), row, 4, 0.0d, 1.0d);
            row++;
            
            // Builds exactly 25 rows up front; the header row takes grid row 0, so item i sits on
            // grid row i + 1.
            for (int i = 0; i < 25; i++)
            {
                ItemRow componentSet = new ItemRow(this);
                
                rows.add(componentSet);
                grid.addCell(componentSet.deleteButton, row, 0, 0.0d, 0.0d);
                grid.addCell(componentSet.typeBox, row, 1, 0.0d, 1.0d);
                grid.addCell(componentSet.unitBox, row, 2, 0.0d, 3.0d);
                grid.addCell(componentSet.valueField, row, 3, 0.0d, 1.0d);
                grid.addCell(componentSet.dataTypeBox, row, 4, 0.0d, 1.0d);
                
                // The dialog itself handles every row's value field and delete button, and
                // actionPerformed finds the row by comparing the event source with each row's
                // widgets.
                componentSet.valueField.addActionListener(this);
                componentSet.deleteButton.addActionListener(this);
                
                componentSet.typeBox.getNotifier().addListener(this);
                componentSet.unitBox.getNotifier().addListener(this);
                componentSet.dataTypeBox.getNotifier().addListener(this);
                
                // Every type box gets the same three names; fillChoice maps the first two to
                // column lists and anything else to table names.
                componentSet.typeBox.setItems(typeNames);
                componentSet.dataTypeBox.setItems(typeDescriptions);

                row++;
            }
            
            form.addPanel(3, null, 10);

            getContentPane().add(form, strings[9]);
            ComponentFonts.applyFont(form, -2, null, true);
            
            setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
            setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
            pack();
            setSize(getWidth() + 300, 600);
            setTitle(strings[15]);
            setLocationRelativeTo(null);
            
            // Loading here fills `items` from the remembered path, or creates an empty file there
            // when none exists yet.
            loadItemsFile();
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }
    
    public void showDialog()
    {
        try
        {
            app = AppContext.getInstance();
            
            // Stops with an error message when the app reports this feature as off, leaving the
            // dialog hidden.
            if (!app.isEnabled(strings[27]))
            {
                JOptionPane.showMessageDialog(
                        null,
                        strings[26],
                        "",
                        JOptionPane.ERROR_MESSAGE);
                
                return;
            }
            
            // Unit and type options are column names of two tables, re-read on each showing so
            // they follow the current data source.
            unitOptions = getDataSource().getColumnNames(strings[3]);
            typeOptions = getDataSource().getColumnNames(strings[13]);
            defaultOptions = app.getDataSource().getTableNames();
            
            // Must come before writeRowsToUi, which selects saved units inside the lists set here.
            populateChoices();
            
            writeRowsToUi();
            
            // The dialog is application-modal, so this call blocks until it is hidden or disposed.
            setVisible(true);
            requestFocus();
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public void setProgress(double percentComplete)
    {
        try
        {
            // Progress from the exporter goes only to standard output.
            System.out.println(strings[24] + percentComplete);
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public void setStatus(String message)
    {
        
    }
    
    public void refreshRows()
    {
        try
        {
            // Rows 0 to size-1 are shown and the rest hidden; with 3 items rows 0, 1 and 2 stay
            // visible and 22 are hidden.
            int max = items.size();

            for (int i = 0; i < rows.size(); i++)
            {
                rows.get(i).setRowVisible(i < max);
            }
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }
    
    protected void populateChoices()
    {
        try
        {
            for (ItemRow row : rows)
            {
                fillChoice(row.typeBox, row.unitBox);
            }
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }
    
    /**
     * Chooses the list for valueBox from the text selected in typeBox, compared without regard to
     * case.
     */
    protected void fillChoice(ChoiceBox typeBox, ChoiceBox valueBox)
    {
        try
        {
            String mode = typeBox.getSelected();

            if (mode.equalsIgnoreCase(strings[13]))
            {
                valueBox.setItems(typeOptions);
            }
            else if (mode.equalsIgnoreCase(strings[3]))
            {
                valueBox.setItems(unitOptions);
            }
            else
            {
                valueBox.setItems(defaultOptions);
            }
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }
    
    /**
     * Gives null when the app context throws, after logging the error.
     */
    protected DataSource getDataSource()
    {
        try
        {
            return AppContext.getInstance().getDataSource();
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
        
        return null;
    }
    
    /**
     * Copies only the first items.size() rows back into the model, so hidden rows never change it.
     */
    protected void readRowsFromUi()
    {
        try
        {
            for (int i = 0; i < items.size(); i++)
            {
                ItemRow uiRow = rows.get(i);
                Globals cfgRow = items.get(i);
                
                cfgRow.type = uiRow.typeBox.getSelected();
                cfgRow.unit = uiRow.unitBox.getSelected();
                try
                {
    		        // A value field that does not hold an integer becomes -9999 rather than
    		        // stopping the copy.
    		        cfgRow.value = Integer.parseInt(uiRow.valueField.getText());
                }
                catch (Exception ex)
                {
                	cfgRow.value = -9999;
                }
                cfgRow.dataType = DataType.typeFromDescription(uiRow.dataTypeBox.getSelected());
            }
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }
    
    protected void writeRowsToUi()
    {
        try
        {
            for (int i = 0; i < items.size(); i++)
            {
                ItemRow uiRow = rows.get(i);
                
                // The type must be selected and fillChoice called before the unit is selected,
                // because the unit box only holds the options for the current type.
                uiRow.typeBox.select(items.get(i).type);
                fillChoice(uiRow.typeBox, uiRow.unitBox);
                uiRow.unitBox.select(items.get(i).unit);
                uiRow.dataTypeBox.select(items.get(i).dataType.Description);
                uiRow.valueField.setText(Integer.toString(items.get(i).value));
            }
            
            refreshRows();
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }
    
    /**
     * Rewrites the whole file at the path in pathField; any write error is logged and leaves the
     * model as it was.
     */
    protected void saveItemsFile()
    {
        try
        {
            BufferedWriter writer = new BufferedWriter(new FileWriter(pathField.getText()));

            // loadItemsFile takes the row count from the first comma-separated field of this
            // header and parses, then ignores, the second, which is always written as 4.
            String header = String.format(strings[22], items.size(), 4);

            writer.write(header);
            writer.newLine();

            for (int i = 0; i < items.size(); i++)
            {
                Globals row = items.get(i);
                
                // Each line holds four fields in the order loadItemsFile reads them: type, unit,
                // value and data type description.
                String line = String.format(
                		strings[21],
                		row.type,
                		row.unit,
                		row.value,
                        row.dataType.Description);
                
                writer.write(line);
                writer.newLine();
            }

            writer.close();
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }
    
    protected void loadItemsFile()
    {
        try
        {
            // The model is emptied first, so a failed read leaves only the rows read before the
            // failure.
            items.clear();
            
            // A missing file is created at once with just a header giving zero rows, so the next
            // load finds it.
            if (FileUtil.exists(pathField.getText()) == false)
            {
                writeRowsToUi();
                saveItemsFile();
                
                return;
            }
            
            BufferedReader reader = new BufferedReader(new FileReader(pathField.getText()));
            String line = reader.readLine();

            ArrayList<String> elements = NameValidator.split(line, ',');
            int rowCount = Integer.parseInt(elements.get(0));
            // Parsed only to check that the second header field is a number; the value is dropped.
            Integer.parseInt(elements.get(1));

            for (int i = 0; i < rowCount; i++)
            {
                line = reader.readLine();
                elements = NameValidator.split(line, ',');

                Globals item = new Globals();

                item.type = elements.get(0);
                item.unit = elements.get(1);
                item.value = Integer.parseInt(elements.get(2));
                item.dataType = DataType.typeFromDescription(elements.get(3));

                items.add(item);
            }

            reader.close();
        }
        catch (Exception ex)
        {
            // On a bad or short file the partly read items are still shown but the file is not
            // rewritten, so it stays as it was for inspection.
            ErrorLogger.log(ex);
            writeRowsToUi();
            return;
        }
        
        try
        {
            writeRowsToUi();
            // After a good load the file is written again in the standard layout.
            saveItemsFile();
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }
    
    protected void runExport()
    {
        try
        {
            String rawFolder = inputPath.getValue();

            // The export runs only when the chosen input path is an existing folder.
            if (FileUtil.isDirectory(rawFolder) == false)
            {
                JOptionPane.showMessageDialog(
                        null,
                        strings[25],
                        "",
                        JOptionPane.ERROR_MESSAGE);
                return;
            }
            
            // The folder is remembered only once it passes the check, and the constructor restores
            // it on the next opening.
            AppContext.getInstance().getSettings().put(strings[14], rawFolder);
            AppContext.getInstance().save();
            
            // The exporter gets the live `items` list and this dialog as its progress listener.
            ItemExporter exporter = new ItemExporter(rawFolder, items);
            
            exporter.run(app.getDataSource(), this);
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }
    
    @Override
    public void onEvent(Object sender, Object data)
    {
        try
        {
            // Every row is checked without stopping, and the file is saved after any combo change
            // even if no row matched.
            for (int i = 0; i < rows.size(); i++)
            {
                ItemRow row = rows.get(i);
                
                if (sender == row.typeBox)
                {
                    // Changing the type refills the unit box first, so the stored unit is whatever
                    // that box selects after its list is swapped.
                    fillChoice(row.typeBox, row.unitBox);
                    
                    items.get(i).type = row.typeBox.getSelected();
                    items.get(i).unit = row.unitBox.getSelected();
                }
                if (sender == row.unitBox)
                {
                    items.get(i).unit = row.unitBox.getSelected();
                }
                if (sender == row.dataTypeBox)
                {
                    items.get(i).dataType = DataType.typeFromDescription(row.dataTypeBox.getSelected());
                }
            }
            
            saveItemsFile();
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }
    
    @Override
    public void actionPerformed(ActionEvent e)
    {
        try
        {
            // Runs before any branch so that saves and other actions see the current text of every
            // visible row.
            readRowsFromUi();
            
            if (e.getSource() == saveButton)
            {
                saveItemsFile();
                return;
            }
            
            if (e.getSource() == saveAsButton)
            {
                // Cancelling the chooser leaves path, file and settings as they were.
                String filePath = FileDialogs.chooseSaveFile(strings[23]);
                
                if (filePath == null)
                {
                    return;
                }
                
                pathField.setText(filePath);
                saveItemsFile();
                
                // The new path is stored in the settings only after the file has been written
                // there.
                AppContext.getInstance().getSettings().put(strings[11], filePath);
                AppContext.getInstance().save();
            }
            
            if (e.getSource() == openButton)
            {
                String filePath = FileDialogs.chooseFile();

                if (filePath == null)
                {
                    return;
                }
                
                pathField.setText(filePath);
                // Loading replaces the model and redraws the rows, so any edits not yet saved to
                // the old file are dropped.
                loadItemsFile();
                
                AppContext.getInstance().getSettings().put(strings[11], filePath);
                AppContext.getInstance().save();
            }
            
            for (int i = 0; i < rows.size(); i++)
            {
                ItemRow row = rows.get(i);

                if (e.getSource() == row.deleteButton)
                {
                    // Removing item i shifts the later items up one; the save and redraw then show
                    // them one row higher and hide the last visible row.
                    items.remove(i);
                    
                    saveItemsFile();
                    writeRowsToUi();
                    
                    break;
                }
            }
            
            for (int i = 0; i < rows.size(); i++)
            {
                ItemRow row = rows.get(i);
                
                if (e.getSource() == row.valueField)
                {
                    // Unlike readRowsFromUi, this parse does not fall back to -9999; bad text goes
                    // to the outer catch and the save is skipped.
                    items.get(i).value = Integer.parseInt(row.valueField.getText());
                    saveItemsFile();
                    
                    break;
                }
            }
            
            if (e.getSource() == addButton)
            {
                // The new item takes the default field values of its class and appears as the next
                // visible row.
                items.add(new Globals());

                saveItemsFile();
                writeRowsToUi();
                
                return;
            }
            if (e.getSource() == runButton)
            {
                // The dialog is disposed whether or not the export ran, including when the folder
                // check fails.
                runExport();
                dispose();
                
                return;
            }
            if (e.getSource() == closeButton)
            {
                dispose();
                
                return;
            }
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }
    
    /**
     * Text used by the dialog's labels, messages, settings keys and formats, built once by the
     * static block below.
     */
    private static final String[] strings;
    static
    {
        // every entry is stored scrambled: each character is XORed with a repeating five-value key
        String[] encoded =
        {
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", ""
        };
        // Sized for the 28 entries of `encoded`; indexes 0 to 27 are used throughout the class.
        String[] s = new String[28];
        for (int n = 0; n < encoded.length; n++)
        {
            char[] chars = encoded[n].toCharArray();
            int pos = 0;
            while (pos < chars.length)
            {
                int key;
                // The key depends only on the character's position modulo 5, so it starts over at
                // every fifth character of each entry.
                switch (pos % 5)
                {
                    case 0:
                        key = 76;
                        break;
                    case 1:
                        key = 12;
                        break;
                    case 2:
                        key = 70;
                        break;
                    case 3:
                        key = 34;
                        break;
                    default:
                        key = 53;
                        break;
                }
                // Applying the same XOR again would give back the stored text, so this one step
                // turns each stored character into the one used at run time.
                chars[pos] = (char) (chars[pos] ^ key);
                pos++;
            }
            // Interning lets equal entries share one String instance.
            s[n] = new String(chars).intern();
        }
        strings = s;
    }
}
