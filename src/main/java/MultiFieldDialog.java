/*
 * Modal dialog that shows one labelled text field per constructor label in a grid above a button
 * row, and reports whether OK closed it. Callers fill fields with setValue and then call display,
 * which blocks until the dialog is disposed. After that they read confirmed and the field values
 * by zero-based index in label order. The numeric getters pass a field to CursorUi with a fallback
 * and bounds.
 */
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class MultiFieldDialog extends JDialog implements ActionListener
{
	protected FormPanel2 buttonPanel =
		new FormPanel2(Orientation.Horizontal,3,null);
	protected GridBuilder fieldPanel = new GridBuilder(3,null);
	protected JButton okButton = new JButton(strings[3]);
	protected JButton cancelButton = new JButton(strings[0]);
	protected ArrayList<JLabel> labels = new ArrayList<>();
	protected ArrayList<JTextField> fields = new ArrayList<>();
	/**
	 * Reset to false by each display or setMessage call and set true only by the OK button, so
	 * closing via Cancel or the window leaves it false.
	 */
	public boolean confirmed=false;

	public MultiFieldDialog(Frame parent,String title,String... labelArray)
	{ super(parent,title,true);
	  try {
	 getContentPane().setLayout(new BorderLayout());

	 int row=0;
	 for (String s : labelArray)
	 {
		JLabel label=new JLabel(s);
		labels.add(label);

		JTextField field = new JTextField("");
		fields.add(field);

		// The row counter and the list positions advance together, so label n, field n and grid
		// row n all share index n in getValue and setValue.
		fieldPanel.addRow(row++,label,field);
	}
	// The decoded texts at indexes 2 and 1 are the BorderLayout constraints for the field grid and
	// the button row.
	getContentPane().add(fieldPanel,strings[2]);

	okButton.addActionListener(this);
	cancelButton.addActionListener(this);
	buttonPanel.addComponent(okButton,0);
	buttonPanel.addComponent(cancelButton,0);
	buttonPanel.addSpacer(10);
	getContentPane().add(buttonPanel,strings[1]);

	setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
	pack();
	// Keeps the packed height and adds 150 pixels to the packed width, giving the text fields room
	// beyond their packed size.
	setSize(getSize().width+150,getSize().height);
	setLocationRelativeTo(null);
	  }
		catch (Exception err)
		{ ErrorLogger.log(err);}
	}

	/**
	 * Replaces the OK button caption with message, then shows the dialog exactly as display does.
	 */
	public void setMessage(String message)
	{ try {
		 okButton.setText(message);
		 confirmed=false;
		 setVisible(true);
		 requestFocus();
		}
	    catch (Exception err)
		{ ErrorLogger.log(err);}
	}

	public void display()
	{
		try {
		 confirmed=false;
		 setVisible(true);
		 requestFocus();
		}
	    catch (Exception err)
		{ ErrorLogger.log(err);}
	}

	/**
	 * An index outside the label range makes ArrayList.get throw IndexOutOfBoundsException, which
	 * is logged and rethrown to the caller.
	 */
	public void setValue(int index,String value) throws Exception
	{
		try {
		fields.get(index).setText(value);
		}
		catch (Exception err)
		{ErrorLogger.log(err);throw err;}
	}

	public String getValue(int index) throws Exception
	{
		try {
		 return fields.get(index).getText();
		}
		catch (Exception err)
		{ErrorLogger.log(err);throw err;}
	}

	public double getDoubleValue(int index,double defValue,double min,double max)
		throws Exception
	{
		try {
		 return CursorUi.clampDoubleField(fields.get(index),defValue,min,max);
		}
		catch (Exception err)
		{ErrorLogger.log(err);throw err;}
	}

	public int getIntValue(int index,int defValue,int min,int max)
		throws Exception
	{
		try {
		 return CursorUi.clampIntField(fields.get(index),defValue,min,max);
		}
		catch (Exception err)
		{ErrorLogger.log(err);throw err;}
	}

	/**
	 * Both buttons dispose the dialog, which ends the modal wait in display; only OK sets
	 * confirmed before disposing.
	 */
	@Override
	public void actionPerformed(ActionEvent evt)
	{ try {
		if (evt.getSource() == okButton)
		{
			confirmed=true;
			dispose();
		}
		if (evt.getSource()==cancelButton)
		{
			dispose();
		}
	}
	catch (Exception err)
	{ErrorLogger.log(err);}
	}

	// UI texts are stored XOR-masked and decoded once at class load
	private static final String[] strings;
	static{String[] encoded={"","","",""};
		int[] mask={113,30,24,78,44};
		strings=new String[encoded.length];
		for (int n=0;n<encoded.length;n++)
		{
			char[] chars=encoded[n].toCharArray();
			// Each character is XORed with mask[k%5], so the five-entry mask repeats along the
			// text.
			for (int k=0;k<chars.length;k++)
				chars[k]=(char)(chars[k]^mask[k%5]);
			strings[n]=new String(chars).intern();
		}
	}

}
