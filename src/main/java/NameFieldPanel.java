/*
 * Panel where the user types a name and sees live feedback on whether it can be used. Every
 * document change on the name field reruns validateInput, caches the result in valid, and notifies
 * listeners on changeNotifier with this panel as the sender. validateInput checks length,
 * NameValidator rules and reserved names. It then joins the layout directory for mode with the
 * name and rejects the name if that directory is missing or the path is already taken, with or
 * without an extension. hasValidInput returns only the cached result.
 */
import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class NameFieldPanel extends GridBuilder implements DocumentListener
{
	/**
	 * Read by validateInput to choose the directory; assigning it does not revalidate, so a new
	 * mode takes effect at the next edit or direct validateInput call.
	 */
	public LayoutMode mode=LayoutMode.Statics;

	protected boolean valid;

	protected WeakListenerList changeNotifier=new WeakListenerList();
	protected JTextField nameField = new JTextField("");
	protected JLabel statusLabel = new JLabel("",JLabel.LEFT);
	protected JLabel previewLabel = new JLabel("",JLabel.LEFT);

	public NameFieldPanel(int labelCount)
	{
		super(labelCount,strings[10]);
		try {
		nameField.getDocument().addDocumentListener(this);

		// Rows are a heading, the name field, the status line and the path preview, with labels in
		// column 0 and values in column 1.
		int row=0;
		addCell(new JLabel(strings[8]),row,1,0.0,10.0);
		row++;
		addCell(new JLabel(strings[11]),row,0,0.0,0.0);
		addCell(nameField,row,1,0.0,10.0);
		row++;
		addCell(new JLabel(strings[9]),row,0);
		addCell(statusLabel,row,1,1.0,10.0);
		row++;
		addCell(new JLabel(strings[12]),row,0,0.0,0.0);
		addCell(previewLabel,row,1,1.0,10.0);
		ComponentFonts.applyFontScale(previewLabel,-2);
		row++;

		// The initial text has length 0, so the first check fails and valid starts false, matching
		// the status label.
		valid=validateInput();

		}
		catch (Exception err)
		{ErrorLogger.log(err);}
	}

	public WeakListenerList getChangeNotifier()
	{return changeNotifier;}

	public String getEntry()
	{return nameField.getText();}

	/**
	 * setText fires document events, so setting the entry also revalidates and notifies listeners.
	 */
	public void setEntry(String entry)
	{ try {
		nameField.setText(entry);
		}
		catch (Exception err)
		{ErrorLogger.log(err);}
	}

	/**
	 * Checks run in order and stop at the first failure, each painting the status red with its own
	 * message. For example "ab" fails the length test (2 < 3), while a three-character name that
	 * NameValidator accepts goes on to the file checks.
	 */
	public boolean validateInput()
	{
		try {
		String name=nameField.getText();
		String file="";

		statusLabel.setText("");

		if (name.length()<3)
		{
			statusLabel.setForeground(Color.red);
			statusLabel.setText(strings[2]);
			return false;
		}

		if (!NameValidator.isValid(name,true,true))
		{
			statusLabel.setForeground(Color.red);
			statusLabel.setText(strings[7]);
			return false;
		}

		if (NameValidator.isReserved(name))
		{
			statusLabel.setForeground(Color.red);
			statusLabel.setText(strings[5]);
			return false;
		}

		// Every listed mode makes the same call; any other mode leaves file empty, so file0
		// becomes the bare name.
		if (mode==LayoutMode.Statics)
		{ file=AppContext.getInstance().getLayoutDirectory(mode);
		}
		else if (mode==LayoutMode.AVO)
		{ file=AppContext.getInstance().getLayoutDirectory(mode);
		}
		else if (mode==LayoutMode.Velocity)
		{ file=AppContext.getInstance().getLayoutDirectory(mode);
		}
		else if (mode==LayoutMode.Geometry)
		{ file=AppContext.getInstance().getLayoutDirectory(mode);
		}
		else if (mode==LayoutMode.Residual)
		{ file=AppContext.getInstance().getLayoutDirectory(mode);
		}
		// No separator is inserted, so file0 names something inside the directory only if the
		// directory text ends with one.
		String file0=file+""+name;
		String file0Ext=file0+strings[0];

		// The preview is set before the existence checks, so it shows the candidate path even when
		// validation then fails.
		previewLabel.setText(file0);

		if (!FileUtil.exists(file))
		{
			statusLabel.setForeground(Color.red);
			statusLabel.setText(strings[1]);
			return false;
		}

		// The bare path and the path with the index-0 suffix both count as taken and report the
		// same message.
		if (FileUtil.exists(file0))
		{
			statusLabel.setForeground(Color.red);
			statusLabel.setText(strings[4]);
			return false;
		}

		if (FileUtil.exists(file0Ext))
		{
			statusLabel.setForeground(Color.red);
			statusLabel.setText(strings[4]);
			return false;
		}

		statusLabel.setForeground(Color.blue);
		statusLabel.setText(strings[3]);
		return true;

		}
		catch (Exception err)
		{ErrorLogger.log(err);}
		// Reached only when a step threw; the colour is not reset, so the message keeps the last
		// colour that was set.
		statusLabel.setText(strings[6]);
		return false;
	}

	/**
	 * All three document callbacks do the same work, so attribute changes reported through
	 * changedUpdate also revalidate and notify.
	 */
	@Override
	public void insertUpdate(DocumentEvent evt)
	{
		try {
			valid=validateInput();
			changeNotifier.notifyListeners(this,null);
		}
		catch (Exception err)
		{ErrorLogger.log(err);}
	}

	@Override
	public void removeUpdate(DocumentEvent evt)
	{
		try {
			valid=validateInput();
			changeNotifier.notifyListeners(this,null);
		}
		catch (Exception err)
		{ErrorLogger.log(err);}
	}

	@Override
	public void changedUpdate(DocumentEvent evt)
	{
		try {
			valid=validateInput();
			changeNotifier.notifyListeners(this,null);
		}
		catch (Exception err)
		{ErrorLogger.log(err);}
	}

	public void lock()
	{ try {
			nameField.setEnabled(false);
			setEnabled(false);
		}
		catch (Exception err)
		{ErrorLogger.log(err);}
	}

	public void unlock()
	{ try {
			nameField.setEnabled(true);
			setEnabled(true);
		}
		catch (Exception err)
		{ErrorLogger.log(err);}
	}

	/**
	 * Returns the value cached at the last document event or at construction, without rerunning
	 * the checks.
	 */
	public boolean hasValidInput()
	{ return valid; }

	// UI texts are stored XOR-masked and decoded once at class load
	private static final String[] strings;
	static{String[] encoded={"","","","","","","","","","","","",""};
		int[] mask={51,109,96,54,39};
		strings=new String[encoded.length];
		for (int n=0;n<encoded.length;n++)
		{
			char[] chars=encoded[n].toCharArray();
			for (int k=0;k<chars.length;k++)
				chars[k]=(char)(chars[k]^mask[k%5]);
			strings[n]=new String(chars).intern();
		}
	}
}
