/*
 * Shows one text field per column of a single record and writes each edit into that record as it
 * is typed. show keeps a copy of the record's values when it opens the record. cancelEdits copies
 * those values back and reloads the fields. The updating flag separates the panel's own reloads
 * from the user's typing.
 */
import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Edits the values of one record of a data set, one field per column. showCreate first
 * adds a copy of the record to the data set. cancelEdits puts back the values it was shown with.
 */
public class SelectionPanel extends JPanel implements DocumentListener {

    protected GridBuilder grid = new GridBuilder(3, null);
    protected ArrayList<JTextField> fields = new ArrayList<JTextField>();
    /**
     * The record being edited; it is null until show has run, and while it is null cancelEdits and
     * edits do nothing.
     */
    protected Channel target;
    protected ChartRow saved;
    protected boolean updating;

    public SelectionPanel() {
        super(new BorderLayout());
        add(new JScrollPane(grid), BorderLayout.CENTER);
    }

    public void showEdit(DataSet2 set, int pointIndex) {
        try {
            show(set, point(set, pointIndex));
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public void showCreate(DataSet2 set, int pointIndex) {
        try {
            ChartRow source = point(set, pointIndex).getValues();
            // The copy is appended before editing, so edits change the copy; cancelling restores
            // the copied values but leaves the copy in the data set.
            Channel created = set.addChannel();
            created.getValues().copyFrom(source);
            show(set, created);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /** The record of the point with that number (its id, the first column), as OptionDialog checks it. */
    protected static Channel point(DataSet2 set, int number) {
        int i = 0;
        while (set.getChannel(i).getValues().getInt(0) != number) i++;
        return set.getChannel(i);
    }

    public void cancelEdits() {
        try {
            if (target == null) return;
            target.getValues().copyFrom(saved);
            loadFields();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    protected void show(DataSet2 set, Channel channel) {
        target = channel;
        // The snapshot is taken before the fields are built, so it holds the values as they were
        // first shown.
        saved = new ChartRow(set.getColumns());
        saved.copyFrom(channel.getValues());
        grid.removeAll();
        fields.clear();
        Header columns = set.getColumns();
        for (int c = 0; c < columns.size(); c++) {
            JTextField field = new JTextField();
            field.getDocument().addDocumentListener(this);
            fields.add(field);
            grid.addRow(c, new JLabel(columns.getColumn(c).name), field);
        }
        // Adds an empty panel in the row after the last field.
        grid.addCell(new JPanel(), columns.size(), 0, 1, 0);
        loadFields();
        revalidate();
    }

    protected void loadFields() {
        // setText fires document events; without this flag, reloading would feed every field back
        // through edited.
        updating = true;
        for (int c = 0; c < fields.size(); c++) fields.get(c).setText(target.getValues().getText(c));
        updating = false;
    }

    protected void edited(DocumentEvent e) {
        if (updating || target == null) return;
        for (int c = 0; c < fields.size(); c++) {
            if (fields.get(c).getDocument() != e.getDocument()) continue;
            String text = fields.get(c).getText().trim();
            try {
                // Only "true" or "false", in any letter case, set a boolean; all other text is
                // parsed as a number.
                if (text.equalsIgnoreCase(Boolean.TRUE.toString()) || text.equalsIgnoreCase(Boolean.FALSE.toString())) {
                    target.getValues().setBoolean(c, Boolean.parseBoolean(text));
                } else {
                    // Text that does not parse, such as "" or "1e", is ignored, so the record
                    // keeps its last accepted value; typing "12" stores 1 and then 12.
                    target.getValues().setDouble(c, Double.parseDouble(text));
                }
            } catch (NumberFormatException ignored) {
            }
        }
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        edited(e);
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        edited(e);
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        edited(e);
    }
}
