/*
 * Starts the desktop application and routes the user to one of several ways of opening or
 * importing a project. `start` prepares global state: settings, look and feel, the shared
 * `AppContext`, a thread count and a fresh properties map. It then either hands control to a
 * supplied `DocumentHost` or shows an import-choice dialog and dispatches to a matching helper.
 * Most import helpers build dataset objects, wrap them in an `ItemRegistry`, pass that to a
 * `ProjectRegistrar` constructor and finish in `openProject`. `openProject` creates the
 * `ClipboardHost` main window and registers it with `AppContext`. All user-visible text comes from
 * the static `strings` table, which is decoded once when the class loads.
 */
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

public class AppLauncher {

	/**
	 * Returns the main window, or null when a host takes over, when the dialog result matches none
	 * of the handled choices, or when any exception is caught and printed. With no host,
	 * `inputFilePath` reaches only the import-choice dialog; with a host, it is passed to
	 * `host.execute` together with `args`.
	 */
	public static JFrame start(String inputFilePath, String[] args, DocumentHost host, boolean debugMode) {

		try {

			SettingsStore settingsStore = SettingsStore.getInstance();
			// In debug mode a setting is written and the blocked check is skipped. Otherwise a
			// blocked store ends the whole JVM with status 2 before any window appears.
			if (debugMode) {
				settingsStore.setProperty(strings[14], strings[13]);
			} else if (settingsStore.isBlocked()) {
				System.exit(2);
			}

			try {
				UIManager.LookAndFeelInfo[] infos = UIManager.getInstalledLookAndFeels();
				// Every installed look-and-feel name is printed up to and including the first
				// match. The loop stops at that match, so later entries are never printed. Any
				// failure is printed and startup continues with the default look.
				for (UIManager.LookAndFeelInfo info : infos) {
					System.out.println(info.getName());

					if (strings[15].equals(info.getName())) {

						UIManager.setLookAndFeel(info.getClassName());
						break;
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			AppContext ac = null;

			// Without a host the shared singleton context is used. With a host, the context comes
			// from opening the host's current document.
			if (host == null) {
				ac = AppContext.getInstance();
			}

			else {
				ac = host.open(host.getDocument());
			}

			ac.initialize();
			try {
				// A failure here leaves `threadCount` at its previous value, which the clamp below
				// then raises to at least 1.
				AppContext.threadCount = Runtime.getRuntime().availableProcessors();
				System.out.println(strings[16] + AppContext.threadCount);
			} catch (Exception e) {
				e.printStackTrace();
			}

			AppContext.threadCount = Math.max(AppContext.threadCount, 1); // ensure at least one thread/processes

			HashMap hm = new HashMap();
			// Replaces the properties map with a new empty one on the singleton, so entries from
			// earlier runs are discarded before any dialog runs.
			AppContext.getInstance().properties = hm;

			JFrame frame;
			if (host == null) {
				ImportChoiceDialog importChoiceDialog = new ImportChoiceDialog(inputFilePath);

				// Cancel terminates the process with status 0 rather than returning null. Each
				// other choice returns the frame built by its helper, and that frame may itself be
				// null if the helper was cancelled or failed.
				if (importChoiceDialog.result == ImportChoice.Cancel) {
					System.exit(0);
				}

				if (importChoiceDialog.result == ImportChoice.ImportMultiple) {
					frame = importMultiple(host);
					return frame;
				}

				else if (importChoiceDialog.result == ImportChoice.OpenProject) {
					frame = openProject(null, host);
					return frame;
				}

				else if (importChoiceDialog.result == ImportChoice.Synthetic2D) {
					frame = openSynthetic2D();
					return frame;
				}

				else if (importChoiceDialog.result == ImportChoice.Merge) {
					frame = openFromWizard(host);
					return frame;
				}

				else if (importChoiceDialog.result == ImportChoice.ImportSegy) {
					frame = importSegy(false, host);
					return frame;
				}

				else if (importChoiceDialog.result == ImportChoice.ImportMarine2D) {
					frame = importMarine2D(host);
					return frame;
				}

				else if (importChoiceDialog.result == ImportChoice.ImportSegyExp) {
					frame = importSegy(true, host);
					return frame;
				}

				else if (importChoiceDialog.result == ImportChoice.ImportGLI) {
					frame = importGli(host);
					return frame;
				}

				else if (importChoiceDialog.result == ImportChoice.ImportSei2D) {
					frame = importSei2D(host);
					return frame;
				}
			}

			else {
				host.execute(inputFilePath, args);
				return null; // return null such that no main JFrame gets initiated
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Holds the decoded UI and attribute-key strings. Code throughout the class reads entries by
	 * fixed index, so the order of the encoded table must stay unchanged.
	 */
	private static final String[] strings;

	static {
		String[] encoded = {
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", ""
		};
		// The static block runs at class initialisation, before any static method here can read
		// `strings`.
		strings = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			strings[i] = decode(encoded[i]);
		}
	}

	/**
	 * Returns null if the chooser yields no registry or an exception occurs. Otherwise the
	 * registry is handed to a `ProjectRegistrar` constructor, whose result is discarded, and the
	 * chooser's project name is opened.
	 */
	protected static JFrame openFromWizard(DocumentHost host) {
		JFrame frame = null;
		try {
			ProjectChooser projectChooser = new ProjectChooser();
			ItemRegistry itemRegistry = projectChooser.getRegistry();

			if (itemRegistry == null)
				return frame;

			new ProjectRegistrar(itemRegistry);
			frame = openProject(projectChooser.getProjectName(), host);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return frame;
	}

	/**
	 * Builds a plain `MainFrame` and records it as the application's main frame. The host is not
	 * involved, and any exception yields null.
	 */
	protected static JFrame openSynthetic2D() {
		JFrame frame = null;
		try {
			MainFrame mainFrame = new MainFrame();
			AppContext.getInstance().setMainFrame(mainFrame);
			frame = mainFrame;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return frame;
	}

	protected static JFrame importGli(DocumentHost host) {
		JFrame frame = null;
		try {
			AboutDialog aboutDialog = new AboutDialog();

			// A null selection means nothing was chosen, so no project is registered or opened.
			if (aboutDialog.selectedItem == null)
				return frame;

			ItemRegistry itemRegistry = new ItemRegistry();
			itemRegistry.addItem(aboutDialog.selectedItem);
			new ProjectRegistrar(itemRegistry);

			// Drops the dialog's reference to the item and requests a garbage collection before
			// the project opens. `System.gc` is only a hint to the JVM.
			aboutDialog.selectedItem = null;
			System.gc();
			frame = openProject(aboutDialog.getProjectName(), host);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return frame;
	}

	protected static JFrame importSei2D(DocumentHost host) {
		JFrame newFrame = null;
		try {
			JFileChooser fileChooser = new JFileChooser();
			FileDialogs.restoreDirectory(fileChooser);
			fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			// Any outcome other than approval, such as cancel or error, returns null. The chosen
			// directory is stored only after approval.
			int result = fileChooser.showOpenDialog(null);
			if (result != JFileChooser.APPROVE_OPTION)
				return newFrame;

			FileDialogs.storeDirectory(fileChooser);

			String projectName = fileChooser.getSelectedFile().getName();
			String dbFilePath = fileChooser.getSelectedFile().getAbsolutePath();

			DataFile dataFile = new DataFile();
			dataFile.setPath(dbFilePath);
			boolean headerLoaded = dataFile.readHeader();

			// A file whose header cannot be read is reported in an error dialog and nothing is
			// created.
			if (!headerLoaded) {
				String message = strings[20];
				String title = strings[20];
				JOptionPane.showMessageDialog(null, message, title, JOptionPane.ERROR_MESSAGE);
				return newFrame;
			}

			String newItemName = strings[23] + NameValidator.sanitize(projectName);
			int itemIndexer = 1;
			String itemName = newItemName + strings[21] + Integer.toString(itemIndexer);
			// The item name is appended directly to the context path with nothing inserted between
			// them.
			String newItemPath = AppContext.getInstance().getPath() + "" + itemName;

			// ensure avoid overwrite
			while (FileUtil.exists(newItemPath))
			{
				itemIndexer++;
				itemName = newItemName + strings[21] + Integer.toString(itemIndexer);
				newItemPath = AppContext.getInstance().getPath() + "" + itemName;
			}

			ArrayList<String> filesToProcess = new ArrayList<String>();
			filesToProcess.add(dbFilePath);

			SeismicDataset seismicDataset = new SeismicDataset();
			String owner = AppContext.getInstance().getPath();
			seismicDataset.attributes.set(strings[7], owner);
			seismicDataset.attributes.set(strings[5], itemName);
			seismicDataset.attributes.set(strings[3], strings[22]);
			seismicDataset.attributes.set(strings[12], strings[19]);
			seismicDataset.attributes.set(strings[9], filesToProcess);
			// Scaling is switched off, so the fixed scale value is stored but not enabled.
			seismicDataset.scalingEnabled = false;
			seismicDataset.scaleValue = 22222.0F;
			seismicDataset.schema = new ColumnSchema();
			seismicDataset.schema.initDefaults();

			ItemRegistry itemRegistry = new ItemRegistry();
			itemRegistry.addItem(seismicDataset);
			new ProjectRegistrar(itemRegistry);

			// Flags a reset and sets the project name before the window is created. The window is
			// returned without being made visible here.
			AppContext.resetRequested = true;
			AppContext.getInstance().setProjectName(itemName);
			ClipboardHost clipboard = new ClipboardHost(false);
			if (host != null)
				host.attach(clipboard);

			AppContext.getInstance().setMainFrame((JFrame) clipboard);
			newFrame = clipboard;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return newFrame;
	}

	protected static JFrame importMultiple(DocumentHost host) {
		JFrame newFrame = null;
		try {
			ImportWizard importWizard = new ImportWizard();

			// An unconfirmed wizard returns null before any dataset is built.
			if (!importWizard.confirmed)
				return newFrame;

			DataTable dataTable = importWizard.getTable();
			// Name and file columns are looked up by header once and reused for every row.
			int nameColIndex = dataTable.getColumnIndex(strings[18]);
			int fileColIndex = dataTable.getColumnIndex(strings[17]);

			ItemRegistry itemRegistry = new ItemRegistry();
			// Creates one dataset per table row, each with a single-file list and the wizard's
			// shared type, format, range and scaling. Filter and clip are disabled with fixed
			// bounds. Zero rows still registers an empty registry and opens a project.
			for (int ri = 0; ri < dataTable.getRowCount(); ri++) {
				String itemName = dataTable.getText(ri, nameColIndex);
				String itemFile = dataTable.getText(ri, fileColIndex);

				ArrayList<String> filesToProcess = new ArrayList<String>();
				filesToProcess.add(itemFile);

				SeismicDataset seismicDataset = new SeismicDataset();
				String owner = AppContext.getInstance().getPath();
				seismicDataset.attributes.set(strings[7], owner);
				seismicDataset.attributes.set(strings[5], itemName);
				seismicDataset.attributes.set(strings[3], importWizard.getTypeOption().getTypeName());
				seismicDataset.attributes.set(strings[12], importWizard.getFormatOption().getFormatName());
				seismicDataset.attributes.set(strings[6], importWizard.getRangeValue());
				seismicDataset.attributes.set(strings[9], filesToProcess);
				seismicDataset.scalingEnabled = importWizard.isScalingEnabled();
				seismicDataset.scaleValue = importWizard.getScaleValue();
				seismicDataset.filterEnabled = false;
				seismicDataset.filterLow = 100.0F;
				seismicDataset.filterHigh = 100.0F;
				seismicDataset.clipEnabled = false;
				seismicDataset.clipLow = 1111.0F;
				seismicDataset.clipHigh = 1111.0F;

				itemRegistry.addItem(seismicDataset);
			}

			new ProjectRegistrar(itemRegistry);
			// Passing a null name makes `openProject` show the startup dialog when there is no
			// host, or use the host's name when there is one.
			newFrame = openProject(null, host);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return newFrame;
	}

	/**
	 * All wizard pages share one `ConfigOptions`, which the dataset fields are copied from once
	 * the wizard finishes. `expImport` true yields four pages. False yields those same four, then
	 * geometric spreading, shot feature and range, receiver feature and range, and write range,
	 * for ten pages in total.
	 */
	protected static JFrame importSegy(boolean expImport, DocumentHost host) {
		JFrame newFrame = null;
		try {
			ConfigOptions configOptions = new ConfigOptions();

			ArrayList<WizardPage> segyImportSteps = new ArrayList<WizardPage>();
			if (expImport) {
				TraceHeaderStep segyImportPanel = new TraceHeaderStep(configOptions);
				SourceStep ascIiFsp = new SourceStep(configOptions);
				DataLoadPanel segyLoadStep = new DataLoadPanel(configOptions);
				SettingsPanel3 segySettings = new SettingsPanel3(configOptions);

				segyImportSteps.add(new WizardPage(ascIiFsp, strings[10], strings[11]));
				segyImportSteps.add(new WizardPage(segySettings, strings[27], strings[40]));
				segyImportSteps.add(new WizardPage(segyImportPanel, strings[8], strings[1]));
				segyImportSteps.add(new WizardPage(segyLoadStep, strings[2], strings[0]));
			}

			else {
				TraceHeaderStep segyImportPanel = new TraceHeaderStep(configOptions);
				SourceStep ascIiFsp = new SourceStep(configOptions);
				DataLoadPanel segyLoadPanel = new DataLoadPanel(configOptions);
				SettingsPanel3 segySettings = new SettingsPanel3(configOptions);

				// The shot feature panel and shot range step are built with the same label
				// argument; the receiver pair below does the same with its own label.
				FeaturePanel segyShotPanel = new FeaturePanel(strings[34], configOptions);
				RangeStep segyClippingShot = new RangeStep(strings[34], configOptions);
				FeaturePanel segyRecPanel = new FeaturePanel(strings[36], configOptions);
				RangeStep segyClippingRec = new RangeStep(strings[36], configOptions);

				RangeStep writeSettingsPanel = new RangeStep(strings[32], configOptions);
				GeometricSpreadingPanel geometricSpreadingPanel = new GeometricSpreadingPanel(configOptions);

				segyImportSteps.add(new WizardPage(ascIiFsp, strings[10], strings[11]));
				segyImportSteps.add(new WizardPage(segySettings, strings[27], strings[40]));
				segyImportSteps.add(new WizardPage(segyImportPanel, strings[8], strings[1]));
				segyImportSteps.add(new WizardPage(segyLoadPanel, strings[2], strings[0]));

				segyImportSteps.add(new WizardPage(geometricSpreadingPanel, strings[30], strings[29]));

				segyImportSteps.add(new WizardPage(segyShotPanel, strings[31], strings[38]));
				segyImportSteps.add(new WizardPage(segyClippingShot, strings[35], strings[25]));

				segyImportSteps.add(new WizardPage(segyRecPanel, strings[28], strings[33]));
				segyImportSteps.add(new WizardPage(segyClippingRec, strings[26], strings[39]));

				segyImportSteps.add(new WizardPage(writeSettingsPanel, strings[24], strings[37]));
			}

			WizardDialog wizardDialog = new WizardDialog(segyImportSteps, strings[4], 1000, 800);
			wizardDialog.showDialog();
			// Closing the wizard without finishing returns null with nothing registered.
			if (!wizardDialog.finished)
				return newFrame;

			configOptions.rangeEditor.commit(); // commit changes before adding values to xml array
			SeismicDataset seismicDataset = new SeismicDataset();
			String owner = AppContext.getInstance().getPath();
			seismicDataset.attributes.set(strings[7], owner);
			seismicDataset.attributes.set(strings[5], configOptions.name);
			seismicDataset.attributes.set(strings[3], configOptions.dataType);
			seismicDataset.attributes.set(strings[12], configOptions.dataFormat);
			seismicDataset.attributes.set(strings[6], configOptions.rangeEditor.currentRange());
			seismicDataset.attributes.set(strings[9], configOptions.files);
			seismicDataset.fileSchema = configOptions.status;
			seismicDataset.firstTrace = configOptions.firstTrace;
			seismicDataset.lastTrace = configOptions.lastTrace;
			seismicDataset.scalingEnabled = configOptions.scalingEnabled;
			seismicDataset.scaleValue = configOptions.scaleValue;
			seismicDataset.sampleRate = configOptions.sampleRate;
			seismicDataset.correctionEnabled = configOptions.correctionEnabled;
			seismicDataset.correctionOffset = configOptions.correctionOffset;
			seismicDataset.correctionFactor = configOptions.correctionFactor;
			seismicDataset.filterEnabled = configOptions.filterEnabled;
			seismicDataset.filterLow = configOptions.filterLow;
			seismicDataset.filterHigh = configOptions.filterHigh;
			seismicDataset.clipEnabled = configOptions.clipEnabled;
			seismicDataset.clipLow = configOptions.clipLow;
			seismicDataset.clipHigh = configOptions.clipHigh;
			seismicDataset.truncateOutput = configOptions.truncateOutput;
			seismicDataset.truncateStart = configOptions.truncateStart;
			seismicDataset.truncateEnd = configOptions.truncateEnd;
			seismicDataset.truncateStep = configOptions.truncateStep;

			ItemRegistry itemRegistry = new ItemRegistry();
			itemRegistry.addItem(seismicDataset);
			// Unlike the other import paths, this registrar constructor also receives the dataset
			// name.
			new ProjectRegistrar(itemRegistry, configOptions.name);
			newFrame = openProject(configOptions.name, host);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return newFrame;
	}

	/**
	 * Follows the same path as `importSegy` but with three pages and no settings step. Only the
	 * attributes and file schema are copied into a `MarineDataset`; no scaling, filter, clip or
	 * truncation fields are set.
	 */
	protected static JFrame importMarine2D(DocumentHost host) {
		JFrame newFrame = null;
		try {
			ConfigOptions configOptions = new ConfigOptions();
			ArrayList<WizardPage> segyImportSteps = new ArrayList<WizardPage>();
			TraceHeaderStep segyImportPanel = new TraceHeaderStep(configOptions);
			SourceStep ascIiFsp = new SourceStep(configOptions);
			DataLoadPanel segyLoadStep = new DataLoadPanel(configOptions);
			segyImportSteps.add(new WizardPage(ascIiFsp, strings[10], strings[11]));
			segyImportSteps.add(new WizardPage(segyImportPanel, strings[8], strings[1]));
			segyImportSteps.add(new WizardPage(segyLoadStep, strings[2], strings[0]));

			WizardDialog wizardDialog = new WizardDialog(segyImportSteps, strings[4], 1000, 800);
			wizardDialog.showDialog();
			if (!wizardDialog.finished)
				return newFrame;

			configOptions.rangeEditor.commit(); // commit changes before adding values to xml array
			MarineDataset marineDataset = new MarineDataset();
			String owner = AppContext.getInstance().getPath();
			marineDataset.attributes.set(strings[7], owner);
			marineDataset.attributes.set(strings[5], configOptions.name);
			marineDataset.attributes.set(strings[3], configOptions.dataType);
			marineDataset.attributes.set(strings[12], configOptions.dataFormat);
			marineDataset.attributes.set(strings[6], configOptions.rangeEditor.currentRange());
			marineDataset.attributes.set(strings[9], configOptions.files);
			marineDataset.fileSchema = configOptions.status;

			ItemRegistry itemRegistry = new ItemRegistry();
			itemRegistry.addItem(marineDataset);
			new ProjectRegistrar(itemRegistry);
			newFrame = openProject(configOptions.name, host);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return newFrame;
	}

	/**
	 * Resolves the project name in one of three ways. With no host and no name, a startup dialog
	 * supplies it and cancelling exits the process. With a host and no name, the host's name is
	 * used. With a supplied name, that name is used as given and the window opens unmaximised. The
	 * window is attached to the host, registered as the main frame and only then shown.
	 */
	public static JFrame openProject(String chosenProjectNamePrefix, DocumentHost host) {
		JFrame newFrame = null;
		try {

			boolean isMaximized = false;

			ClipboardHost clipboard = null;
			if (host == null) {
				if (chosenProjectNamePrefix == null) {
					StartupDialog startup = new StartupDialog(false);

					if (!startup.confirmed) {
						System.exit(0);
					}

					isMaximized = startup.maximized;
					// Reads the name from the context properties map that `start` replaced, under
					// the same key the dataset name attribute uses.
					chosenProjectNamePrefix = (String) AppContext.getInstance().properties.get(strings[5]);
				}
			} else if (chosenProjectNamePrefix == null) {
				chosenProjectNamePrefix = host.getName();
			}

			AppContext.getInstance().setProjectName(chosenProjectNamePrefix);

			clipboard = new ClipboardHost(isMaximized);

			if (host != null)
				host.attach(clipboard);

			AppContext.getInstance().setMainFrame((JFrame) clipboard);
			clipboard.setVisible(true);
			newFrame = clipboard;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return newFrame;
	}

	/**
	 * Forwards the three values to the settings store; any failure is printed and swallowed.
	 */
	public static void applySettings(int nWidth, int nHeight, int nGLoaded) {
		try {
			SettingsStore.getInstance().update(nWidth, nHeight, nGLoaded);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Prints a fixed sequence of bit operations to standard error. f becomes 1, then 1|2=3. It
	 * then prints f&1=1 and f&2=2. The first toggle sees bit 0 set and clears it, printing 2 and
	 * 0. The second toggle sets it again, printing 3 and 1.
	 */
	protected static void printFlagBits() {
		try {
			int f = 0 | 1;
			System.err.println(strings[42] + f);

			f = f | 2;
			System.err.println(strings[42] + f);

			// and
			System.err.println(strings[44] + (f & 1));
			System.err.println(strings[41] + (f & 2));

			// toggle the lowest bit
			if ((f & 1) == 0) {
				f = f | 1; // set
			} else {
				f = f & ~1; // unset
			}

			System.err.println(strings[43] + f + " " + (f & 1));

			// toggle the lowest bit
			if ((f & 1) == 0) {
				f = f | 1; // set
			} else {
				f = f & ~1; // unset
			}

			System.err.println(strings[43] + f + " " + (f & 1));
		}

		catch (Exception e) {
			e.printStackTrace();
		}
	}

	// XOR-decodes an encoded string table entry with a repeating five-value key
	private static String decode(String encoded) {
		// Characters are transformed in place on a copy, so the key position restarts at zero for
		// every entry. For example, index 7 gives i%5=2 and is XORed with 100. Because XOR is its
		// own inverse, the same routine also encodes.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 106;
					break;
				case 1:
					key = 50;
					break;
				case 2:
					key = 100;
					break;
				case 3:
					key = 100;
					break;
				default:
					key = 71;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}

		// Interning returns the canonical instance for equal strings, so `==` comparisons against
		// identical literals would succeed.
		return new String(chars).intern();
	}

}
