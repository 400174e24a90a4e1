/*
 * Builds a panel that renders one image per shot row of the application's primary data table and
 * writes each image to disk. The collaborator fields are public and assigned from outside.
 * registerListeners then subscribes to the source and mode providers, so every change reruns
 * refreshButtonState, which enables the run button only in shot gather mode with the source's
 * first mode selected. Pressing the button runs exportImages on the calling thread. It loads,
 * processes and plots each non-skipped shot, composes the plot with two axis strips, and saves the
 * result while advancing a progress bar.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;

public class ImageExportPanel extends FormPanel2 implements ActionListener, Listener2
{
	// Controls
	public CheckedRangePanel startPoint;
	public CheckedRangePanel endPoint;
	public Mapper processor;
	public ShotFilter filter;
	public OptionsWriter writer;
	public ObjectTablePanel stage;
	public TraceTransform transform;
	public SourcePanel source;
	public ShotReceiverPanel options;
	public ModeSource modeSource;
	protected JLabel statusLabel = new JLabel(" ");
	protected JButton runButton;
	protected JTextField outputField = new JTextField(strings[8]);
	protected JTextField widthField = new JTextField(strings[3]);
	protected JTextField heightField = new JTextField(strings[4]);
	protected JProgressBar progressBar = new JProgressBar();

	public ImageExportPanel() {
		 super(Orientation.Vertical, 0, null);
		 try {
			 addGap(12);
			 
			 String title = strings[6];
			 addComponent(new JLabel(title), 0);
			 
			 addGap(12);

			 GridBuilder gb = addGrid(0, 0);
			 gb.addRow(0, new JLabel(strings[7]), outputField);
			 gb.addRow(1, new JLabel(strings[5]), widthField);
			 gb.addRow(2, new JLabel(strings[9]), heightField);
			 
			 addGap(12);
			 addComponent(statusLabel, 0);
			 addGap(12);
			 runButton = addButton(strings[10], this, 0);
			 addComponent(progressBar, 0);
			 
			 addSpacer(10);
			 ComponentFonts.applyFont(this, -2, null, true);
		 } catch(Exception ex) {
			 ErrorLogger.log(ex);
		 }
	 }

	 public void refreshButtonState() {
		 try {
			// The button is disabled up front so that each early return leaves it off; only
			// passing both checks enables it again.
			statusLabel.setText(" ");
			runButton.setEnabled(false);
			
			if(modeSource.getMode() != GatherMode.Shot) {
				statusLabel.setForeground(Color.red);
				statusLabel.setText(strings[0]);
				return;
			}
			if(!source.isFirstModeSelected()) {
				statusLabel.setForeground(Color.red);
				statusLabel.setText(strings[2]);
				return;
			}
			
			statusLabel.setForeground(Color.blue);
			statusLabel.setText(strings[1]);
			runButton.setEnabled(true);
		 } catch(Exception ex) {
			 ErrorLogger.log(ex);
		 }
	 }

	 public void registerListeners() {
		 try {
			 // Needs source and modeSource to be assigned first; otherwise the failure is logged
			 // and no listener is added.
			 source.getNotifier().addListener(this);
			 modeSource.getNotifier().addListener(this);
		 } catch(Exception ex) {
			 ErrorLogger.log(ex);
		 }
	 }

	 public void onEvent(Object emitter, Object sender) {
		 try {
			 refreshButtonState();
		 } catch(Exception ex) {
			 ErrorLogger.log(ex);
		 }
	 }
	 
	 public void exportImages() {
		 // Read once per export: when true, shot mode also gets the trace-header settings, and the
		 // loop stops after the first row.
		 boolean an_exception = GatherMode.flowFlag;
		 try {
			 // Build the output base path.
			 String userPath = outputField.getText();
			 AppContext gc = AppContext.getInstance();
			 // Images go under the data directory in a fixed subfolder plus the user's text; that
			 // folder is created before any file is written and also serves as the prefix for each
			 // file name.
			 String saveDir = FileUtil.combine(gc.getDataDirectory(), strings[15]);
			 FileUtil.makeDirectories(FileUtil.combine(saveDir, userPath));
			 String baseFile = FileUtil.combine(saveDir, userPath);
			 
			 // Get current shot list and field indices.
			 DataTable dt = gc.getPrimaryTable();
			 int idColumn = dt.getColumnIndex(strings[14]);
			 int skipColumn = dt.getColumnIndex(strings[12]);
			 int shotCount = dt.getRowCount();

			 // Initialize progress bar.
			 progressBar.setMaximum(shotCount);
			 progressBar.setValue(0);
			 // The export runs inside the button handler and holds up normal Swing repainting, so
			 // the bar is painted directly over a fixed 400 by 24 area.
			 progressBar.paintImmediately(0, 0, 400, 24);
			 
			 // Parse requested image dimensions.
			 int width = CursorUi.clampIntField(widthField, 500, 300, 2000);
			 int height = CursorUi.clampIntField(heightField, 500, 300, 2000);
			 
			 // Generate desired components.
			 int labelWidth = 60, labelHeight = 40;
			 ColorScaleRenderer colorRenderer = new ColorScaleRenderer();
			 LineRenderer lineRenderer = new LineRenderer();
			 // The buffer adds a 60 pixel left strip and a 40 pixel top strip, so 500 by 500 gives
			 // a 560 by 540 image; the same buffer is drawn into again for every shot.
			 BufferedImage image = new BufferedImage(width + labelWidth, height + labelHeight, BufferedImage.TYPE_INT_ARGB);
			 PlotController plotter = new PlotController(width, height);
			 plotter.canvas.setStartRange(startPoint.isChecked(), startPoint.getMin(), startPoint.getMax());
 			 plotter.canvas.setEndRange(endPoint.isChecked(), endPoint.getMin(), endPoint.getMax());
			 
			 // Generate traces.
			 ChartOptions baseOptions = new ChartOptions();
			 try {
				 boolean traceHeader = true;
				 // Selecting a shot switches to uniform spacing and skips the trace header unless
				 // the flag is set; otherwise the header mode follows the start range.
				 if(options.isShotSelected()) {
					 baseOptions.setHeaderMode(HeaderMode.UniformSpacing);
					 traceHeader = an_exception;
				 }
				 if(traceHeader) {
					baseOptions.setRange(startPoint.getMin(), startPoint.getMax());
					baseOptions.setHeaderMode(HeaderMode.TraceHeader);
				 }
			 } catch(Exception ex) {
				 // Rethrown so that the outer handler logs it and abandons the whole export.
				 throw ex;
			 }
			 PlotItem item = new PlotItem();
			 item.options = baseOptions;
			 item.layer = -9999;
			 // The single plot item is added once; each shot only swaps the data set inside the
			 // shared baseOptions, which the writer also holds.
			 plotter.graph.getItems().add(item);
			 writer.setOptions(baseOptions);

			 // Loop over shots and export images.
			 DataSet2 ds = new DataSet2();
			 DataSet2 tmp = new DataSet2();
			 for(int row = 0; row < shotCount; ++row) {
				 // Update progress display.
				 progressBar.setValue(row);
				 progressBar.paintImmediately(0, 0, 400, 24);
				
				 // Load the shot and process it.
				 ds.reset(false);
				 int shotId = dt.getInt(row, idColumn);
				 // Rows flagged in the skip column produce no file, though the progress bar still
				 // advances over them.
				 if(!dt.getBool(row, skipColumn)) {
					 gc.loadDataSet(ds, shotId, true);
					 ds.update();
					 // The mapper and the later filters receive this copy with its selection
					 // cleared.
					 ds.copyTo(tmp);
					 tmp.getSelection().clear();
					 DataSet2 processed = processor.map(tmp);
					 try {
						 options.applyFilter(processed.getColumns());
						 transform.prepare(processed.getColumns());
						 stage.addListener(processed);
						 transform.apply(processed);
						 filter.apply(processed);
						 if(options.isShotSelected()) {
							 options.sendSettings(processed);
						 }
					 } catch(Exception ex) {
						 throw ex;
					 }
					 baseOptions.setDataSet(processed);
				 
					 // Generate images.
					 plotter.refresh();
					 BufferedImage graphImage = plotter.graph.getImage();
					 BufferedImage horizImage = colorRenderer.render(width, labelHeight, plotter.canvas.getXStart(), plotter.canvas.getXEnd());
					 BufferedImage vertImage = lineRenderer.render(labelWidth, height, plotter.canvas.getYStart(), plotter.canvas.getYEnd());
					
					 // Draw to buffer.
					 Graphics2D g = image.createGraphics();
					 // Layout: the top strip sits at x 60, the left strip at y 40 and the plot at
					 // (60, 40), which fills the 560 by 540 example exactly.
					 g.drawImage(horizImage, labelWidth, 0, null);
					 g.drawImage(vertImage, 0, labelHeight, null);
					 g.drawImage(graphImage, labelWidth, labelHeight, null);
		
					 // Write the buffer to file.
					 String indFile = String.format(strings[11], baseFile, shotId);
					 File file = new File(indFile);
					 ImageIO.write(image, strings[13], file);
				 }
				 if(an_exception) {
					 break;
				 }
			 }
			 // Reset after the loop, so the bar returns to zero even when the loop ended early
			 // because of the flag.
			 progressBar.setValue(0);
			 progressBar.paintImmediately(0, 0, 400, 24);
			 System.gc();
		 } catch(Exception ex) {
			 ErrorLogger.log(ex);
		 }
	 }
	 
	 @Override
	 public void actionPerformed(ActionEvent e) {
		 try {
			 // Only the run button starts an export; events from other sources are ignored.
			 if(e.getSource() != runButton) {
				 return;
			 }
			 exportImages();
		 } catch(Exception ex) {
			 ErrorLogger.log(ex);
		 }
	 }

	// String literals..
	private static final String[] strings = {
		/* 0 */ decode(""),
		/* 1 */ decode(""),
		/* 2 */ decode(""),
		/* 3 */ decode(""),
		/* 4 */ decode(""),
		/* 5 */ decode(""),
		/* 6 */ decode(""),
		/* 7 */ decode(""),
		/* 8 */ decode(""),
		/* 9 */ decode(""),
		/* 10 */ decode(""),
		/* 11 */ decode(""),
		/* 12 */ decode(""),
		/* 13 */ decode(""),
		/* 14 */ decode(""),
		/* 15 */ decode("")
	};

	// Reverses the XOR obfuscation of the string literals.
	private static String decode(String encoded) {
		// The key for each character is picked by its position modulo 5, so the sixth character
		// reuses the first key; the result is interned.
		char[] chars = encoded.toCharArray();
		for(int pos = 0; pos < chars.length; pos++) {
			int key;
			switch(pos % 5) {
				case 0: key = 75; break;
				case 1: key = 119; break;
				case 2: key = 7; break;
				case 3: key = 63; break;
				default: key = 47; break;
			}
			chars[pos] = (char) (chars[pos] ^ key);
		}
		return new String(chars).intern();
	}
}
