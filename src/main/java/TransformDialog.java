/*
 * Modal dialog that edits the angle, centre offset and scale of a Projector. The constructor fills
 * the five fields from its arguments and the model's scale, builds the form, and shows itself, so
 * construction blocks until the dialog closes. On OK, each field goes through
 * CursorUi.clampDoubleField with a model-derived fallback and is written back in the order angle,
 * scale, centre. Cancel and the window close leave the model unchanged.
 */
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextField;

public class TransformDialog extends JDialog implements ActionListener,Listener2
{
	protected JButton okButton = new JButton(strings[8]);
	protected JButton cancelButton = new JButton(strings[4]);
	protected JTextField angleField = new JTextField("");
	protected JTextField offsetXField = new JTextField("");
	protected JTextField offsetYField = new JTextField("");
	protected JTextField widthField = new JTextField("");
	protected JTextField heightField = new JTextField("");
	/**
	 * Supplies the initial scale and the OK fallbacks, and receives the edited values; setAngle is
	 * given radians converted from the degree field.
	 */
	protected Projector model;

	public TransformDialog(Projector projectorIn,double angle,double x_offset,
						   double y_offset)
	{ try {
		model=projectorIn;

		getContentPane().setLayout(new BorderLayout());
		GridBuilder form=new GridBuilder(3,null);

		// The angle and scales are shown with two decimals and the offsets with one; the angle
		// argument is shown as given, while OK reads the field as degrees.
		angleField.setText(NameValidator.format(angle,2));
		offsetXField.setText(NameValidator.format(x_offset,1));
		offsetYField.setText(NameValidator.format(y_offset,1));
		widthField.setText(NameValidator.format(model.getScaleX(),2));
		heightField.setText(NameValidator.format(model.getScaleY(),2));

		int row=0;

		form.addLabel(strings[1],row,0);
		form.addCell(angleField,row,1,1.0,10.0);
		row++;

		form.addLabel(strings[5],row,0);
		form.addCell(offsetXField,row,1,1.0,10.0);
		row++;
		form.addLabel(strings[0],row,0);
		form.addCell(offsetYField,row,1,1.0,10.0);
		row++;

		form.addLabel(strings[7],row,0);
		form.addCell(widthField,row,1,1.0,10.0);
		row++;
		form.addLabel(strings[3],row,0);
		form.addCell(heightField,row,1,1.0,10.0);
		row++;

		FormPanel2 buttonPanel=
			new FormPanel2(Orientation.Horizontal,3,null);
		buttonPanel.addComponent(okButton,0);
		buttonPanel.addComponent(cancelButton,0);
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		buttonPanel.addSpacer(10);

		getContentPane().add(form,strings[2]);
		getContentPane().add(buttonPanel,strings[6]);
		setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		pack();
		setTitle(strings[9]);
		setLocationRelativeTo(null);
		// With application modality, setVisible blocks here until dispose, so the constructor
		// returns only after the user closes the dialog.
		setVisible(true);
		requestFocus();
	}
	catch (Exception err)
	{ErrorLogger.log(err);}
	}

	public void onEvent(Object sender,Object obj)
	{ 	}

	@Override
	public void actionPerformed(ActionEvent evt)
	{ try {
		if (evt.getSource() == okButton)
		{
			double orig_angle = model.getAngle();
			// The fallback is the model angle in degrees. For example, a model angle of π/2 gives
			// a fallback of 90, and a field value of 45 gives setAngle(45·π/180 ≈ 0.785).
			double angle = CursorUi.clampDoubleField(angleField,orig_angle*180/Math.PI,-360,360);
			model.setAngle(angle*Math.PI/180);
			// Width and height use the bounds 10 to 2000, with the model's current scale as
			// fallback.
			double width=CursorUi.clampDoubleField(widthField,model.getScaleX(),10,2000);
			double height=CursorUi.clampDoubleField(heightField,model.getScaleY(),10,2000);
			model.setScale(width,height);
			// Offsets are unbounded, and the fallback is the model's current centre rather than
			// the constructor's offset arguments.
			double x_offset = CursorUi.clampDoubleField(offsetXField,model.getCenterX(),-Double.MAX_VALUE,Double.MAX_VALUE);
			double y_offset = CursorUi.clampDoubleField(offsetYField,model.getCenterY(),-Double.MAX_VALUE,Double.MAX_VALUE);
			model.setCenter(x_offset,y_offset);
			dispose();
		}
		// After OK the dialog is already disposed; any source other than Cancel returns here, and
		// Cancel disposes without touching the model.
		if (evt.getSource()!=cancelButton) return;
		dispose();
	}
	catch (Exception err)
	{ErrorLogger.log(err);}
	}

	// UI texts are stored XOR-masked and decoded once at class load
	private static final String[] strings;
	static{String[] encoded={"","","","","","","","","",""};
		int[] mask={125,18,66,77,116};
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
