/*
 * A modal dialog lets the user pick column names from three lists and writes the matching values
 * for every row of the data source's table to a chosen file. open() resets the done flag, fills
 * the lists and shows the dialog; the export button then runs exportFile. exportFile turns each
 * list's selection into Slot entries, writes one header line, then writes one delimited line per
 * table row, updating the progress bar as it goes. Values for the first two lists come from the
 * primary and secondary tables, whose rows are found by passing key columns of the main table
 * through two accumulators.
 */
import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;

public class ExportDialog extends JDialog implements ActionListener, ItemListener, ProgressListener, Listener2 {

  // controls
  protected JButton exportButton = new JButton(strings[5]);
  protected JButton cancelButton = new JButton(strings[6]);
  protected ChartPanel3 fileChooser;
  protected JList firstList = new JList();
  protected JList secondList = new JList();
  protected JList thirdList = new JList();
  protected JProgressBar progressBar = new JProgressBar();

  /**
   * Set to false by open and to true only after exportFile has closed the file, so it stays false
   * after a cancel or a logged failure.
   */
  public boolean done = false;

  /**
   * Each list holds the names shown in its JList in the same order, because selectedEntries turns
   * selected indices back into names through it.
   */
  protected ArrayList<String> firstItems;
  protected ArrayList<String> secondItems;
  protected ArrayList<String> thirdItems;

  private static final String[] strings;

  static {
    String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
    strings = new String[encoded.length];
    // Each label is run through decode once, when the class loads, and kept at the same index; the
    // controls and the export code read the labels by position.
    for (int n = 0; n < encoded.length; n++) {
      strings[n] = decode(encoded[n]);
    }
  }

  // XOR-decodes an obfuscated string literal
  private static String decode(String s) {
    char[] chars = s.toCharArray();
    for (int n = 0; n < chars.length; n++) {
      int key;
      // The key repeats every five characters: characters 0, 5, 10 use 89, characters 1, 6 use 77,
      // and so on. XOR with the same key restores a character, so running decode twice returns the
      // input.
      switch (n % 5) {
        case 0:
          key = 89;
          break;
        case 1:
          key = 77;
          break;
        case 2:
          key = 27;
          break;
        case 3:
          key = 127;
          break;
        default:
          key = 4;
          break;
      }
      chars[n] = (char) (chars[n] ^ key);
    }
    return new String(chars).intern();
  }

  public ExportDialog() {
    // Any exception during setup is logged rather than thrown, so the caller still gets a dialog,
    // possibly only partly built.
    try {
      getContentPane().setLayout(new BorderLayout());

      FormPanel2 formPanel = new FormPanel2(Orientation.Vertical, 3, null);
      fileChooser = new ChartPanel3(false, false, 0, strings[10], null);
      fileChooser.enabled = false;
      formPanel.addComponent(fileChooser, 0);

      GridBuilder gridPanel = formPanel.addGrid(3, null, 10);
      gridPanel.addCell(new JLabel(strings[2]), 0, 0, 0.0, 5.0);
      gridPanel.addCell(new JScrollPane(firstList), 1, 0, 10.0, 5.0);
      gridPanel.addCell(new JLabel(strings[7]), 0, 1, 0.0, 5.0);
      gridPanel.addCell(new JScrollPane(secondList), 1, 1, 10.0, 5.0);
      gridPanel.addCell(new JLabel(strings[8]), 0, 2, 0.0, 5.0);
      gridPanel.addCell(new JScrollPane(thirdList), 1, 2, 10.0, 5.0);

      // A maximum of 1000 lets setProgress show a percentage in 0.1 steps.
      progressBar.setMaximum(1000);
      formPanel.addComponent(progressBar, 0);

      FormPanel2 buttonPanel = new FormPanel2(Orientation.Horizontal, 3, null);
      buttonPanel.addComponent(exportButton, 0);
      buttonPanel.addComponent(cancelButton, 0);
      exportButton.addActionListener(this);
      cancelButton.addActionListener(this);
      buttonPanel.addSpacer(10);

      getContentPane().add(formPanel, strings[9]);
      getContentPane().add(buttonPanel, strings[4]);
      setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
      setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
      pack();
      // Adds 50 pixels of width and 400 pixels of height to the packed preferred size.
      setSize(getSize().width + 50, getSize().height + 400);
      setTitle(strings[3]);
      setLocationRelativeTo(null);
    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }

  // listener
  @Override
  public void setProgress(double progress) {
    try {
      // The value is clamped before scaling, so the bar never shows full. For example, 45.3
      // becomes 453 and 150 becomes 999.
      progress = Math.min(Math.max(progress, 0.0), 99.99);
      progressBar.setValue((int)(progress * 10.0));
      // exportFile runs on the Swing event thread from actionPerformed, so a queued repaint would
      // not show until the export had finished; painting right away keeps the bar current.
      progressBar.paintImmediately(0, 0, 500, 30);
    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }

  public void setStatus(String status) {
  }

  protected DataSource getDataSource() {
    // Returns null if the lookup throws; the exception is logged first.
    DataSource result = null;
    try {
      result = AppContext.getInstance().getDataSource();
    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }
    return result;
  } // getDataSource

  @Override
  public void itemStateChanged(ItemEvent event) {
  }

  // fill the list boxes with the available names
  protected void loadLists() {
    try {
      // The third list shows the main table's column names, and the first two show names the data
      // source returns for two fixed keys. An exception part-way leaves the later lists with their
      // earlier contents.
      thirdItems = AppContext.getInstance().getDataSource().getTable().getColumnNames();
      thirdList.setListData(thirdItems.toArray());
      firstItems = getDataSource().getColumnNames(strings[1]);
      firstList.setListData(firstItems.toArray());
      secondItems = getDataSource().getColumnNames(strings[0]);
      secondList.setListData(secondItems.toArray());
    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  } // loadLists

  public void open() {
    try {
      // Cleared before the dialog is shown, so a previous export's result does not carry over.
      done = false;
      loadLists();
      progressBar.setValue(0);
      // For a modal dialog this call blocks until the dialog is hidden or disposed, so
      // requestFocus runs only afterwards.
      setVisible(true);
      requestFocus();
    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }

  public void onEvent(Object senderEvent, Object listener2Object) {
  }

  /**
   * Maps each selected index to a name through items, then looks up that name's column index and
   * column type in table. No selection gives an empty list; an exception is logged and yields
   * null.
   */
  public ArrayList<Slot> selectedEntries(ArrayList<String> items, JList<String> list, DataTable table) {
    try {
      ArrayList<Slot> result = new ArrayList<Slot>();
      int[] indices = list.getSelectedIndices();
      // extract selected entries
      if (indices == null) {
        return result;
      }
      for (int i = 0; i < indices.length; i++) {
        Slot slot = new Slot(this);
        slot.name = items.get(indices[i]);
        slot.index = table.getColumnIndex(slot.name);
        slot.target = table.getColumnType(slot.index);
        result.add(slot);
        // When NameFieldPanel.overrideFlag is set, only the first selected entry is taken.
        if (NameFieldPanel.overrideFlag)
          break;
      } // for i
      return result;
    } catch (Exception ex) {
      ErrorLogger.log(ex);
      return null;
    }
  }

  /**
   * Same steps as selectedEntries; exportFile uses it to resolve names against the primary and
   * secondary tables.
   */
  public ArrayList<Slot> selectedEntriesByKey(ArrayList<String> items, JList<String> list, DataTable table) {
    try {
      ArrayList<Slot> result = new ArrayList<Slot>();
      int[] indices = list.getSelectedIndices();
      // extract selected entries
      if (indices == null) {
        return result;
      }
      for (int i = 0; i < indices.length; i++) {
        Slot slot = new Slot(this);
        slot.name = items.get(indices[i]);
        slot.index = table.getColumnIndex(slot.name);
        slot.target = table.getColumnType(slot.index);
        result.add(slot);
        if (NameFieldPanel.overrideFlag)
          break;
      } // for i
      return result;
    } catch (Exception ex) {
      ErrorLogger.log(ex);
      return null;
    }
  }

  // export flat file
  protected void exportFile() {
    try {
      AppContext appContext = AppContext.getInstance();
      DataTable table = appContext.getDataSource().getTable();
      // Positions in the main table of the two key columns that link each row to the primary and
      // secondary tables.
      int rowIndex = table.getColumnIndex(strings[14]);
      int columnIndex = table.getColumnIndex(strings[12]);
      DataTable rowTable = appContext.getPrimaryTable();
      DataTable columnTable = appContext.getSecondaryTable();
      // The accumulators turn a key value read from the main table into a row number of the
      // primary or secondary table.
      Accumulator rowAccum = appContext.accumulator();
      Accumulator columnAccum = appContext.accumulator2();
      ArrayList<Slot> labelItems = selectedEntriesByKey(firstItems, firstList, rowTable);
      ArrayList<Slot> selItems = selectedEntriesByKey(secondItems, secondList, columnTable);
      ArrayList<Slot> tableItems = selectedEntries(thirdItems, thirdList, table);
      String filePath = fileChooser.chooseFile();
      // create file
      BufferedWriter writer = new BufferedWriter(new FileWriter(filePath));
      // The separator is written before every field except the first on a line, so three fields A,
      // B, C come out as A, separator, B, separator, C, with no trailing separator.
      boolean firstField = true;
      // write headers
      for (Slot slot : labelItems) {
        if (!firstField) {
          writer.write(strings[11]);
        }
        // Each list's headers get their own prefix, so a column name chosen in more than one list
        // can still be told apart.
        writer.write(strings[16] + slot.name);
        firstField = false;
        if (NameFieldPanel.overrideFlag)
          break;
      }
      for (Slot slot : selItems) {
        if (!firstField) {
          writer.write(strings[11]);
        }
        writer.write(strings[15] + slot.name);
        firstField = false;
        if (NameFieldPanel.overrideFlag)
          break;
      }
      for (Slot slot : tableItems) {
        if (!firstField) {
          writer.write(strings[11]);
        }
        writer.write(strings[13] + slot.name);
        firstField = false;
        if (NameFieldPanel.overrideFlag)
          break;
      }
      writer.newLine();
      // write cell values
      for (int i = 0; i < table.getRowCount(); i++) {
        // Reads this row's key values and maps them to the rows of the primary and secondary
        // tables that supply the label and selection fields.
        int key1 = rowAccum.get(table.getInt(i, rowIndex));
        int key2 = columnAccum.get(table.getInt(i, columnIndex));
        // Reset for each line so the separator rule starts over.
        firstField = true;
        for (Slot slot : labelItems) {
          if (!firstField) {
            writer.write(strings[11]);
          }
          writer.write(rowTable.getText(key1, slot.index));
          firstField = false;
          if (NameFieldPanel.overrideFlag)
            break;
        }
        for (Slot slot : selItems) {
          if (!firstField) {
            writer.write(strings[11]);
          }
          writer.write(columnTable.getText(key2, slot.index));
          firstField = false;
          if (NameFieldPanel.overrideFlag)
            break;
        }
        for (Slot slot : tableItems) {
          if (!firstField) {
            writer.write(strings[11]);
          }
          writer.write(table.getText(i, slot.index));
          firstField = false;
          if (NameFieldPanel.overrideFlag)
            break;
        }
        // Progress is reported every 10000 rows. With 25000 rows, row 10000 reports 40.0, which
        // shows as 400 on the bar.
        if ((i % 10000) == 0)
          setProgress(100.0 * i / table.getRowCount());
        writer.newLine();
        // With NameFieldPanel.overrideFlag set, only the first data row is written.
        if (NameFieldPanel.overrideFlag)
          break;
      } // for i
      // Closing flushes the buffered output; only after that is done set and the dialog disposed.
      // On an exception the dialog stays open and done stays false.
      writer.close();
      done = true;
      dispose();
    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  } // exportFile

  @Override
  public void actionPerformed(ActionEvent event) {
    try {
      // Events are told apart by comparing the source with the two button fields.
      if (event.getSource() == exportButton) {
        exportFile();
      } else if (event.getSource() == cancelButton) {
        dispose();
      }
    } catch (Exception ex) {
      // The cursor is put back to the default before the failure is logged.
      setCursor(Cursor.getDefaultCursor());
      ErrorLogger.log(ex);
    }
  } // actionPerformed

}
