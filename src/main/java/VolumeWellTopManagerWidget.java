/*
 * A closable panel that lists the well-top rows of a chosen volume and interpolates a chosen Z
 * column onto the top and base horizons. The constructor lays out the controls and calls
 * loadVolumes, which fills the volume selector and then calls refreshTable. Selector events also
 * reach refreshTable, which rebuilds the table model and the X/Y/Z column lists. The interpolate
 * button runs interpolateSamples, which fills the shared sample arrays and then calls
 * fillInterpolated for each horizon. The config button opens a dialog and reloads the volumes.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

public class VolumeWellTopManagerWidget
  extends FormPanel2
  implements ListSelectionListener,
             ActionListener,
             Listener2,
             Describable {

  protected JButton configButton;
  protected JTable table = new JTable();
  protected ChoiceBox volumeSelector = new ChoiceBox();
  protected ChoiceBox xBox = new ChoiceBox(), yBox = new ChoiceBox(), zBox = new ChoiceBox();
  /**
   * S is a static field, so it is set up before this instance initialiser runs.
   */
  protected JButton interpolateButton = new JButton(S[10]);
  /**
   * Filled by interpolateSamples and read by fillInterpolated; only the first sampleCount entries
   * hold samples.
   */
  protected double[] sampleX, sampleY, sampleValue;
  protected int sampleCount;

  private final static String[] S = new String[] {
    decode(""), decode(""), decode(""), decode(""),
    decode(""), decode(""), decode(""), decode(""),
    decode(""), decode(""), decode(""),
    decode(""), decode(""), decode("")
  };

  /** Reverses the XOR masking applied to the string table. */
  private static String decode(String masked) {
    char[] chars = masked.toCharArray();
    for(int i = 0; i < chars.length; i++) {
      int key;
      switch(i % 5) {
        case 0: key = 43; break;
        case 1: key = 88; break;
        case 2: key = 28; break;
        case 3: key = 117; break;
        default: key = 95; break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  @Override
  public String getTitle() { return S[0]; }
  @Override
  public String getDescription() { return S[2]; }
  @Override
  public String getCategory() { return S[2]; }
  @Override
  public boolean isClosable() { return true; }

  /** Constructs the well top manager widget. */
  public VolumeWellTopManagerWidget() {
    super(Orientation.Horizontal, 3, null);

    try {

      FormPanel2 range = addPanel(3, null, 0);
      configButton = range.addPanel(0, S[7], 0).addButton(S[5], this, 10);
      range.addPanel(0, S[6], 0).addComponent(volumeSelector, 2);
      // Any selector change calls onEvent, which reloads the table for the new selection.
      volumeSelector.getNotifier().addListener(this);
      GridBuilder grid = range.addGrid(0, S[4], 0);
      int row = 0;
      grid.addRow(row++, new JLabel(S[9]), xBox);
      grid.addRow(row++, new JLabel(S[8]), yBox);
      grid.addRow(row++, new JLabel(S[3]), zBox);
      grid.addRow(row++, new JLabel(" "), interpolateButton);
      interpolateButton.addActionListener(this);

      range.addGap(10);

      table.setGridColor(Color.LIGHT_GRAY);
      table.setShowGrid(true);
      addComponent(new JScrollPane(table), 10);
      table.getSelectionModel().addListSelectionListener(this);
      table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

      loadVolumes();

    } catch(Exception e) { ErrorLogger.log(e); }
  }

  protected DataSource getDataSource() {
    return AppContext.getInstance().getDataSource();
  }

  public void onEvent(Object source, Object target) {
    try {
      refreshTable();
    } catch(Exception e) { ErrorLogger.log(e); }
  }

  // ----- TABLE -----

  /** Reloads table model. */
  protected void refreshTable() {

    try {

      // The model is cleared first, so a missing or empty volume name leaves an empty table rather
      // than the previous rows.
      table.setModel(new DefaultTableModel());

      String volumeName = volumeSelector.getSelected();
      if(volumeName == null) return;
      if(volumeName.length() < 1) return;

      // interpolateSamples builds the same id, so both methods read the same rows.
      String topId = S[1] + volumeName;
      DataTable tops = getDataSource().query(volumeName, topId, DataFlags.DEFAULT);

      table.setModel(new DataTableModel(tops));

      // All three axis boxes share one column list, so any column can serve as X, Y or Z.
      ArrayList tableNames = getDataSource().getColumnNames(volumeName);
      xBox.setItems(tableNames);
      yBox.setItems(tableNames);
      zBox.setItems(tableNames);

    } catch(Exception e) { ErrorLogger.log(e); }
  }

  protected void loadVolumes() {
    try {
      ArrayList volumes = getDataSource().getTableNames();
      volumeSelector.setItems(volumes);
      refreshTable();
    } catch(Exception e) { ErrorLogger.log(e); }
  }

  @Override
  public void valueChanged(ListSelectionEvent e) {
  }

  // ----- HORIZONS -----

  protected void interpolateSamples() {

    // When the Settings flag is set, each loop below stops after its first pass.
    boolean lockGuard = Settings.stopEarly;

    try {

      String volumeName = volumeSelector.getSelected();
      if(volumeName == null) return;
      if(volumeName.length() < 1) return;

      String topId = S[1] + volumeName;
      DataTable tops = getDataSource().query(volumeName, topId, DataFlags.DEFAULT);

      // With no rows, the horizons are left untouched.
      if(tops.getRowCount() < 1) return;

      // Get samples

      sampleCount = 0;
      // The arrays are sized for every row, but only valid rows are stored and counted.
      sampleX = new double[tops.getRowCount()];
      sampleY = new double[tops.getRowCount()];
      sampleValue = new double[tops.getRowCount()];

      int xCol = tops.getColumnIndex(xBox.getSelected());
      int yCol = tops.getColumnIndex(yBox.getSelected());
      int zCol = tops.getColumnIndex(zBox.getSelected());

      for(int i = 0; i < tops.getRowCount(); i++) {

        String xString = tops.getText(i, xCol);
        String yString = tops.getText(i, yCol);
        String zString = tops.getText(i, zCol);

        // A row counts only if all three texts pass NameValidator. With 5 rows of which 2 fail,
        // sampleCount ends at 3 and entries 3 and 4 stay unused.
        if(NameValidator.isValid(xString) &&
           NameValidator.isValid(yString) &&
           NameValidator.isValid(zString)
           ) {

          sampleX[sampleCount] = Double.parseDouble(xString);
          sampleY[sampleCount] = Double.parseDouble(yString);
          sampleValue[sampleCount] = Double.parseDouble(zString);
          sampleCount++;
        }

        if(lockGuard) break;
      }

      AppContext app = AppContext.getInstance();

      // Fill horizons

      fillInterpolated(app.getTopHorizon());
      // Both horizons get values from the same samples, each in a new column named after the Z
      // choice.
      fillInterpolated(app.getBaseHorizon());

      // Set horizon names

      app.getHorizonModel().setAttribute(app.getTopHorizon(), zBox.getSelected());
      app.getHorizonModel().setAttribute(app.getBaseHorizon(), zBox.getSelected());

      // Refresh views

      app.refresh();

      // fillInterpolated depends on these arrays, so it only works between the filling above and
      // this reset.
      sampleX = null;
      sampleY = null;
      sampleValue = null;

    } catch(Exception e) { ErrorLogger.log(e); }
  }

  protected void fillInterpolated(DataTable interpolated) {

    boolean lockGuard = Settings.stopEarly;

    try {

      // The X and Y columns of each horizon are looked up by the fixed names in S[12] and S[13].
      int xCol = interpolated.getColumnIndex(S[12]);
      int yCol = interpolated.getColumnIndex(S[13]);
      int zCol = interpolated.addColumn(zBox.getSelected(), DataType.Double);

      for(int i = 0; i < interpolated.getRowCount(); i++) {
        // A tiny starting weight keeps the division below from being by zero; with no samples the
        // result is 0.
        double sum = 0, sumWeight = 1e-60;
        double x = interpolated.getDouble(i, xCol);
        double y = interpolated.getDouble(i, yCol);

        for(int j = 0; j < sampleCount; j++) {

          // Inverse distance weights, squared

          double distX  = x - sampleX[j];
          double distY  = y - sampleY[j];
          // The weight is 1 at zero distance and falls toward 0. A sample 30 east and 40 north
          // gives 1000/3500 ≈ 0.286.
          double weight = 1000 / (1000 + distX*distX + distY*distY);

          // Squaring sharpens the falloff: 0.286 becomes about 0.082, so near samples dominate.
          weight *= weight;

          sum += weight * sampleValue[j];
          sumWeight += weight;

          if(lockGuard) break;
        }

        // Each cell gets the weighted mean. Values 10 at weight 1 and 20 at weight 0.082 give
        // 11.64/1.082 ≈ 10.76.
        interpolated.setDouble(i, zCol, sum / sumWeight);

        if(lockGuard) break;
      }

    } catch(Exception e) { ErrorLogger.log(e); }

  }

  // ----- ACTIONS -----

  @Override
  public void actionPerformed(ActionEvent event) {

    try {

      // The interpolate button skips the dialog and reload below.
      if(event.getSource() == interpolateButton) {
        interpolateSamples();
        return;
      }

      if(event.getSource() != configButton) return;

      // Show the configuration dialog, then reload

      new ConfigDialog(null, S[11], getDataSource(), true);

      // After the dialog call returns, the table names are read again from the data source.
      loadVolumes();

    } catch(Exception e) { ErrorLogger.log(e); }
  }
}
