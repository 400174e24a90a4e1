/*
 * Pairs a ChartPanel2 with controls for its axis range: a clear button, a checkbox, and min and
 * max fields. The chart calls rangeUpdated to refresh the field text and rangeChanged to pass the
 * change to the owner. The owner is held weakly, and notifications stop once it is collected.
 * Pressing Enter in a field applies the typed range, and the axis ends locked.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.ref.WeakReference;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JTextField;

public class RangePanel extends FormPanel2 implements RangeListener, ActionListener {
	/**
	 * Null when no owner was given; notifyOwner then returns at once.
	 */
	protected WeakReference<ChartOwner>	listenerRef;

	protected ChartPanel2				chart;
	protected JButton					clearButton;
	protected JTextField				maxField = new JTextField(" ");
	protected JTextField				minField = new JTextField(" ");
	protected JCheckBox					autoScaleBox = new JCheckBox(strings);

	public RangePanel(ChartOwner owner) {
		super(Orientation.Vertical, 0, null);
		try {
			if (owner != null)
				listenerRef = new WeakReference<ChartOwner>(owner);
			
			// The chart is constructed with this panel, which receives its range callbacks.
			chart = new ChartPanel2(this);
			addComponent(chart, 10);
			
			FormPanel2 bottomPanel = addPanel(Orientation.Horizontal, 0, null, 0);
			
			clearButton = ButtonFactory.createButton(bottomPanel, ButtonKind.ClearDead, this);
			bottomPanel.addComponent(clearButton, 0);
			bottomPanel.addComponent(autoScaleBox, 0);
			bottomPanel.addComponent(minField, 10);
			bottomPanel.addComponent(maxField, 10);


			// The fields start disabled, matching the unchecked box.
			autoScaleBox.setSelected(false);
			minField.setEnabled(false);
			maxField.setEnabled(false);
			
			minField.addActionListener(this);
			maxField.addActionListener(this);
			autoScaleBox.addActionListener(this);
			
			ComponentFonts.applyFont(this, -2, null, true);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
	
	@Override
	public void rangeUpdated(Object src) {
		try {
			double					min = getAxisModel().getMin();
			double					max = getAxisModel().getMax();
			
			// Both values are formatted with the span max − min; for min 0 and max 2 the span
			// passed is 2.
			minField.setText(NameValidator.formatValue(min, max - min));
			maxField.setText(NameValidator.formatValue(max, max - min));
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public void rangeChanged(Object src) {
		try {
			notifyOwner();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
	
	public void repaintChart() {
		chart.repaint();
	}
	
	public void setChartTitle(String title) {
		try {
			chart.setTitle(title);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	protected void notifyOwner() {
		try {
			if (listenerRef == null) return;
			
			ChartOwner  s = listenerRef.get();
			
			try {
				if (s != null)
					s.onRangeChanged(this);
			} catch (Exception e) {
				throw e;
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
	
	public Axis getAxisModel() {
		return chart.getAxis();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			double					min;
			double					max;

			if (e.getSource() == autoScaleBox) {
				// The box state both enables the fields and sets the axis lock. Unchecking also
				// repaints and notifies the owner.
				boolean state = autoScaleBox.isSelected();
				
				try {
					minField.setEnabled(state);
					maxField.setEnabled(state);

					chart.getAxis().setLocked(state);
					
					if (!state) {
						chart.repaint();
						notifyOwner();
					}
				} catch (Exception e1) {
					throw e1;
				}
		
			}			
			else if (e.getSource() == minField) {
				// Read the current max and min
				min = CursorUi.clampDoubleField(minField, getAxisModel().getMin(), -1E20, 1E20);
				max = CursorUi.clampDoubleField(maxField, getAxisModel().getMax(), min + 0.01, 1E20);
				
				// The axis is unlocked only for setRange and then locked again, so it ends locked
				// whatever its earlier state.
				getAxisModel().setLocked(false);
				getAxisModel().setRange(min, max);
				getAxisModel().setLocked(true);
				chart.repaint();
				
				notifyOwner();
			}
			else if (e.getSource() == minField || e.getSource() == maxField) {
				// Read the current max and min
				max = CursorUi.clampDoubleField(maxField, getAxisModel().getMax(), -1E20, 1E20);
				min = CursorUi.clampDoubleField(minField, getAxisModel().getMin(), -1E20, max - 0.01);
				
				getAxisModel().setLocked(false);
				getAxisModel().setRange(min, max);
				getAxisModel().setLocked(true);
				chart.repaint();
				
				notifyOwner();
			}
			else if (e.getSource() == clearButton) {
				// Resets the axis, then repaints and notifies the owner like the other controls.
				getAxisModel().reset();
				chart.repaint();
				
				notifyOwner();
			}
		}
		catch (Exception e1) {
			ErrorLogger.log(e1);
		}
	}

	private static final String	strings = "";
}
