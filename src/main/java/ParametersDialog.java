/*
 * Shows a modal dialog for editing an angle, an x and y position and a spacing. It is prefilled
 * from the constructor arguments and from the grid transform's current spacing. The constructor
 * builds the form, shows it and blocks until the dialog closes. OK writes the clamped field values
 * to the grid transform and then, through applyValues, to the projector, reading the same fields
 * both times, while cancel only disposes. Angles are entered in degrees and stored in radians, and
 * the label and layout texts come from a static table decoded at class load.
 */
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextField;

public class ParametersDialog extends JDialog implements ActionListener, Listener2 {
    protected JTextField scaleField,
                        xField,
                        yField,
                        angleField;

    /**
     * These initializers index the static table, which is already filled because static
     * initialization runs before any instance is created.
     */
    protected JButton okButton = new JButton(strings[7]),
                            cancelButton = new JButton(strings[6]);

    protected Projector model;
    protected GridTransform target;

    public ParametersDialog(Projector frame, GridTransform mapping, double angle, double xPos, double yPos) {
        try {
            model = frame;
            target = mapping;
            getContentPane().setLayout(new BorderLayout());
            GridBuilder grid = new GridBuilder(3, null);
            angleField = new JTextField("");
            xField = new JTextField("");
            yField = new JTextField("");
            scaleField = new JTextField("");
            // Rows 0 to 3 hold angle, x, y and spacing, with each label in column 0 and its field
            // in column 1.
            int row = 0;

            angleField.setText(NameValidator.format(angle, 2));
            xField.setText(NameValidator.format(xPos, 1));
            yField.setText(NameValidator.format(yPos, 1));
            scaleField.setText(NameValidator.format(target.getSpacing(), 2));

            grid.addLabel(strings[3], row, 0);
            grid.addCell(angleField, row, 1, 1, 10);
            row++;

            grid.addLabel(strings[5], row, 0);
            grid.addCell(xField, row, 1, 1, 10);
            row++;

            grid.addLabel(strings[2], row, 0);
            grid.addCell(yField, row, 1, 1, 10);
            row++;

            grid.addLabel(strings[1], row, 0);
            grid.addCell(scaleField, row, 1, 1, 10);
            row++;

            FormPanel2 buttonFlow = new FormPanel2(Orientation.Horizontal, 3, null);
            buttonFlow.addComponent(okButton, 0);
            buttonFlow.addComponent(cancelButton, 0);

            okButton.addActionListener(this);
            cancelButton.addActionListener(this);
            buttonFlow.addSpacer(10);

            // Two table strings serve as the BorderLayout constraints that place the form and the
            // button row.
            getContentPane().add(grid, strings[8]);
            getContentPane().add(buttonFlow, strings[4]);
            // Modality must be set before setVisible, because showing a modal dialog holds the
            // constructor until dispose is called from a button or the window is closed.
            setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
            setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            pack();
            setTitle(strings[0]);
            setLocationRelativeTo(null);
            setVisible(true);       //this will block further statements
            requestFocus();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public void onEvent(Object e, Object sender) {
    }

    protected void applyValues() {
        try {
            // The projector's angle is converted from radians to degrees for the clamp, so pi/2
            // becomes 90, and the result is converted back before it is stored.
            double orgAngle = model.getAngle() * 180 / Math.PI;
            double newAngle = CursorUi.clampDoubleField(angleField, orgAngle, -360, 360);
            model.setAngle(newAngle * Math.PI / 180);

            // Unlike the OK handler, this passes 100 rather than a current value, bounds the
            // spacing to 10 through 1000, and applies it as both scale factors.
            double p_scale = CursorUi.clampDoubleField(scaleField, 100, 10, 1000);
            model.setScale(p_scale, p_scale);

            // The position bounds span the whole double range, and the projector's current centre
            // is passed alongside them.
            double xPos = CursorUi.clampDoubleField(xField, model.getCenterX(), -Double.MAX_VALUE, Double.MAX_VALUE);
            double yPos = CursorUi.clampDoubleField(yField, model.getCenterY(), -Double.MAX_VALUE, Double.MAX_VALUE);
            model.setCenter(xPos, yPos);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            if (e.getSource() == okButton) {
                // The angle takes the same degree round trip with bounds of -360 and 360, and the
                // spacing passes the current spacing with bounds of 10 and 2000.
                double orgAngle = target.getAngle() * 180 / Math.PI;
                double newAngle = CursorUi.clampDoubleField(angleField, orgAngle, -360, 360);
                target.setAngle(newAngle * Math.PI / 180);

                double p_scale = CursorUi.clampDoubleField(scaleField, target.getSpacing(), 10, 2000);
                target.setSpacing(p_scale);

                double xPos = CursorUi.clampDoubleField(xField, target.getOriginX(), -Double.MAX_VALUE, Double.MAX_VALUE);
                double yPos = CursorUi.clampDoubleField(yField, target.getOriginY(), -Double.MAX_VALUE, Double.MAX_VALUE);
                target.setOrigin(xPos, yPos);

                // The projector is updated only after the grid transform. dispose then closes the
                // dialog, which lets the constructor return.
                applyValues();
                dispose();
            }

            if (e.getSource() == cancelButton) {
                dispose();
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    private static final String[] strings;

    static {
        String[] encoded = {
                "", "", "", "", "", "", "", "", ""
        };
        strings = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            strings[i] = decode(encoded[i]);
        }
    }

    //the texts are stored XOR-scrambled with a repeating five-value pattern
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 62;
                    break;
                case 1:
                    key = 36;
                    break;
                case 2:
                    key = 26;
                    break;
                case 3:
                    key = 50;
                    break;
                default:
                    key = 52;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars).intern();
    }
}
