/*
 * A Swing panel for choosing a light direction as an azimuth and an elevation angle. Each angle is
 * edited by a text field and a slider that echo each other, and a dial draws the current angles.
 * One checkbox enables or disables the angle controls and a second sets an invert flag. Every user
 * edit is broadcast through notifier. applyToLayers reads the fields to configure an AngleState,
 * refreshes the dial, and sets each channel's shaded flag from one named column of a DataSet2.
 */
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Acts as its own listener for sliders, checkboxes, text fields and forwarded Listener2 events, so
 * each handler branches on the event source.
 */
public class AngleEditorPanel extends FormPanel2 implements
        ComponentListener,
        ActionListener,
        ChangeListener,
        Listener2 {

    /**
     * Listeners register here through getNotifier and receive (this, null) after any control
     * change or forwarded event.
     */
    protected WeakListenerList notifier = new WeakListenerList();

    public WeakListenerList getNotifier() {
        return notifier;
    }

    protected JCheckBox angleCheckBox = new JCheckBox(strings[0]);
    protected JCheckBox invertCheckBox = new JCheckBox(strings[2]);
    protected JSlider azimuthSlider = new JSlider();
    protected JSlider elevationSlider = new JSlider();
    protected JTextField azimuthField = new JTextField("");
    protected JTextField elevationField = new JTextField(strings[3]);
    /**
     * The dial is handed this panel and is given degree values and the invert flag by
     * applyToLayers before each repaint.
     */
    protected DialView dialView = new DialView(this);
    protected FormPanel2 azimuthPanel, elevationPanel;
    /**
     * Holds the angles in radians plus the invert flag, and decides per channel whether it is
     * shaded.
     */
    protected AngleState solarModel = new AngleState();
    /**
     * Set only around programmatic slider changes, so the ChangeEvent that setValue fires does not
     * rewrite the text field or notify listeners.
     */
    protected boolean updating = false;


    public AngleEditorPanel() {
        // Builds a vertical form with a checkbox row and a row holding the azimuth column, the
        // elevation column and the dial; any exception during construction is logged and leaves
        // the panel partly built.
        super(Orientation.Vertical, 3, strings[1]);
        try {





            FormPanel2 angleRow = addPanel(3, null, 0);
            angleRow.addComponent(angleCheckBox, 1);
            angleRow.addComponent(invertCheckBox, 1);

            FormPanel2 mainRow = addPanel(3, null, 10);

            azimuthPanel = mainRow.addPanel(0, "", 5);
            azimuthPanel.addComponent(new JLabel(strings[5]), 0);
            azimuthPanel.addComponent(azimuthField, 0);
            azimuthPanel.addComponent(azimuthSlider, 0);
            azimuthPanel.addSpacer(10);

            elevationPanel = mainRow.addPanel(0, "", 5);
            elevationPanel.addComponent(new JLabel(strings[4]), 0);
            elevationPanel.addComponent(elevationField, 0);
            elevationPanel.addComponent(elevationSlider, 0);
            elevationPanel.addSpacer(10);



            // The throwaway label supplies the default label background so the dial matches the
            // surrounding components.
            JLabel tempLabel = new JLabel("");
            dialView.background = tempLabel.getBackground();
            mainRow.addComponent(dialView, 5);
            dialView.setMinimumSize(new Dimension(70, 70));
            dialView.setPreferredSize(new Dimension(70, 70));

            // Azimuth is kept in whole degrees 0..359 and elevation in 0..180, starting at 0 and
            // 45.
            azimuthSlider.setMinimum(0);
            azimuthSlider.setMaximum(359);
            azimuthSlider.setValue(0);

            elevationSlider.setMinimum(0);
            elevationSlider.setMaximum(180);
            elevationSlider.setValue(45);
            // Listeners are attached after the initial values are set, so those setValue calls
            // fire no events here.
            azimuthSlider.addChangeListener(this);
            elevationSlider.addChangeListener(this);
            angleCheckBox.addActionListener(this);
            invertCheckBox.addActionListener(this);
            azimuthField.addActionListener(this);
            elevationField.addActionListener(this);


            // The four angle controls start disabled because their enabled state follows the
            // unchecked angle checkbox.
            angleCheckBox.setSelected(false);
            azimuthField.setEnabled(angleCheckBox.isSelected());
            azimuthSlider.setEnabled(angleCheckBox.isSelected());
            elevationField.setEnabled(angleCheckBox.isSelected());
            elevationSlider.setEnabled(angleCheckBox.isSelected());

            this.addComponentListener(this);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Every channel is first marked shaded, so a null-safe early exit, an unchecked checkbox or a
     * missing column all leave the channels fully shaded. Only when the column exists are the
     * field angles converted from degrees to radians (90 becomes about 1.5708), pushed into the
     * model and the dial, and each channel's value in that column passed to computeShaded.
     * Exceptions are logged, and channels already updated keep their new state.
     */
    public void applyToLayers(DataSet2 layers, boolean notify) {
        try {

            if (layers == null) return;

            // initialize solar model
            for (int i = 0; i < layers.size(); i++) {
                Channel l = layers.getChannel(i);
                l.shaded = true; // asume completely in shadow
            }

            // not enabled, nothing happens
            if (!angleCheckBox.isSelected()) return;


            // required column is missing
            String po = strings[7];
            String category = strings[6];
            Header qq = layers.getColumns();

            if (!qq.hasColumn(po, category)) return;
            // apply solar model
            double iaz = CursorUi.clampDoubleField(azimuthField, 0.0, -720.0, 720.0) * Math.PI / 180.0;
            double ielv = CursorUi.clampDoubleField(elevationField, 45.0, 0.0, 180.0) * Math.PI / 180.0;
            solarModel.setAngles(iaz,ielv,invertCheckBox.isSelected());

            // The dial takes degrees, so the radians are converted back.
            dialView.elevation = ielv * 180.0 / Math.PI;
            dialView.azimuth = iaz * 180.0 / Math.PI;
            dialView.invert = invertCheckBox.isSelected();
            dialView.repaint();

            int colIndex = layers.getColumns().indexOf(po,category);
            for (int i = 0; i < layers.size(); i++) {
                Channel l = layers.getChannel(i);


                double shade = l.getValues().getDouble(colIndex);
                l.shaded = solarModel.computeShaded(shade);
                // With notify set, a channel stays visible only if it was visible and is now
                // shaded; it is never made visible here.
                if (notify) l.visible =  ((l.shaded) && (l.visible));
            }


        }catch(Exception e) {
            ErrorLogger.log(e);
        }
    }


    @Override
    public void stateChanged(ChangeEvent e) {
        try {
            // echo changes from one component to the other
            if (updating) return;

// echo change from one slider to corresponding text field
            if (e.getSource() == azimuthSlider) {
                int a = azimuthSlider.getValue();
                azimuthField.setText(Integer.toString(a));
            }
            if (e.getSource() == elevationSlider) {
                int a = elevationSlider.getValue();
                elevationField.setText(Integer.toString(a));

            }
            // Listeners are told about each user slider move, but not about programmatic moves,
            // which return early on updating.
            notifier.notifyListeners(this, null);
        } catch (Exception ee) {
            ErrorLogger.log(ee);
        }

    }

    /**
     * setSelected fires no ActionEvent, so one is synthesized to refresh the controls' enabled
     * state and notify listeners.
     */
    public void setAngleEnabled(boolean fl) {
        angleCheckBox.setSelected(fl);
        actionPerformed(new ActionEvent(angleCheckBox, ActionEvent.ACTION_PERFORMED, null));
    }
    public boolean isAngleEnabled() {
        return angleCheckBox.isSelected();
    }

    /**
     * Reads the field in whole degrees with default 0 and bounds -360..360, then returns radians.
     */
    public double getAzimuth() {
        double az = CursorUi.clampIntField(azimuthField, 0, -360, 360) * Math.PI / 180.0;
        return az;
    }

    /**
     * Converts radians to degrees and truncates toward zero, so 1.0 gives 57. The slider clamps
     * values outside 0..359 while the field keeps the raw number.
     */
    public void setAzimuth(double newValue) {
        try {
                int a = (int)(newValue*180.0 / Math.PI);
                azimuthField.setText(Integer.toString(a));
                updating = true;
                azimuthSlider.setValue(a);
                updating = false;
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
    /**
     * Reads the field in whole degrees with default 45 and bounds 0..180, then returns radians.
     */
    public double getElevation() {
        int a = CursorUi.clampIntField(elevationField, 45, 0, 180);
        return a * Math.PI / 180.0;
    }
    public void setElevation(double newValue) {

        try {
                int a = (int)(newValue*180.0 / Math.PI);
                elevationField.setText(Integer.toString(a));
                updating = true;
                elevationSlider.setValue(a);
                updating = false;
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {

            if (elevationField == e.getSource()) {
                // The cast truncates, so 45.9 becomes 45. The max and min calls then force the
                // 0..180 slider range.
                int a = (int) CursorUi.clampDoubleField(elevationField, 45.0, 0.0, 180.0);
                a = Math.max(a, 0);
                a = Math.min(a, 180);
                updating = true;
                elevationSlider.setValue(a);
                updating = false;
            }

            if (azimuthField == e.getSource()) {
                // Wraps the entered value into 0..359, so -30 becomes 330 and 400 becomes 40. The
                // normalized number is then written back into the field.
                int a = (int) CursorUi.clampDoubleField(azimuthField, 0.0, -720.0, 720.0);
                while (a < 0) {
                    a += 360;
                }

                while (a >= 360) {
                    a -= 360;
                }
                azimuthField.setText(Integer.toString(a));
                updating = true;
                azimuthSlider.setValue(a);
                updating = false;
            }

            // Runs for every action source, including the two checkboxes, so toggling the angle
            // checkbox enables or disables all four controls together.
            azimuthField.setEnabled(angleCheckBox.isSelected());
            azimuthSlider.setEnabled(angleCheckBox.isSelected());
            elevationField.setEnabled(angleCheckBox.isSelected());
            elevationSlider.setEnabled(angleCheckBox.isSelected());
            notifier.notifyListeners(this, null);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public void onEvent(Object source, Object data) {
        try {
            // Any incoming event is re-broadcast with this panel as source and no data.
            notifier.notifyListeners(this, null);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public void componentResized(ComponentEvent e) {

    }

    @Override
    public void componentMoved(ComponentEvent e) {

    }

    @Override
    public void componentShown(ComponentEvent e) {

    }

    @Override
    public void componentHidden(ComponentEvent e) {

    }
    /**
     * Table of label, title and column-name strings, decoded once at class load and indexed by
     * position throughout the panel.
     */
    private static final String[] strings = decode(
            new String[]{"","","","","","","","" }
    );

    // strings are stored XOR-encoded with a rotating five-value key
    private static String[] decode(String[] encoded) {
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                // Each character is XORed with the key for its position, so applying the same key
                // twice gives back the original character.
                chars[i] = (char) (chars[i] ^ keyAt(i));
            }
            // Interning makes each decoded string the pooled instance.
            decoded[index] = new String(chars).intern();
        }
        return decoded;
    }

    /**
     * Picks a key by position modulo 5, so positions 2, 7 and 12 all use case 2.
     */
    private static int keyAt(int position) {
        switch (position % 5) {
            case 0:
                return 89;
            case 1:
                return 31;
            case 2:
                return 33;
            case 3:
                return 38;
            default:
                return 83;
        }
    }
    }
