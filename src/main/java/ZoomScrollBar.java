/*
 * Maps a window [visibleStart, visibleEnd] inside a double range [rangeStart, rangeEnd] onto a
 * scroll bar whose model runs from 0 to 10000. setVisibleRange writes the window into the bar, and
 * adjustmentValueChanged turns a user move back into a new start and end reported to the
 * ZoomListener. The updating flag makes the bar ignore its own adjustment events while values are
 * set in code; it starts true and is cleared only when setVisibleRange succeeds.
 */
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.lang.ref.WeakReference;

import javax.swing.JScrollBar;

public class ZoomScrollBar extends JScrollBar 
	implements AdjustmentListener 
{
	protected int pendingValue;
	public boolean updating = true;
	
	protected double 
		rangeStart = 0.0, rangeEnd = 110, 
		visibleStart = 0.0, visibleEnd = 110;
	
	/**
	 * Weak, so the bar does not keep its listener alive; a collected listener simply stops
	 * receiving ranges.
	 */
	protected WeakReference<ZoomListener> listenerRef;
	
	public ZoomScrollBar(int orientation, 
		ZoomListener listener)
	{
		super(orientation);
		
		try 
		{
			if (listener != null)
				listenerRef = new WeakReference<ZoomListener>(listener);
			
			addAdjustmentListener(this);
			setEnabled(false);
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}
	
	@Override
	public void adjustmentValueChanged(AdjustmentEvent e)
	{
		try 
		{
			if (updating)
				return;
			
			double visible = this.getVisibleAmount();
		
			if (visible > 99998)
			{
				resetView();
				return;
			}
			
			// Example: range 0..110 with window 22..44 stored and visible amount 2000: the new
			// width is 22, the ratio 88/8000 = 0.011, and a value of 4000 gives start 44 and end
			// 66.
			double newRange = (rangeEnd - rangeStart) 
		           * visible / 10000,
					
					newRatio = (rangeEnd - rangeStart
							- (visibleEnd - visibleStart)) 
					/ (10000 - visible),
					
					newStart = (double)this.getValue() * newRatio 
					  + rangeStart,
					
					newEnd = newStart + newRange;
					
				if (listenerRef != null)
				{
					ZoomListener listener = listenerRef.get();
					
					if (listener != null)
						listener.onRangeChanged(
							this, this.getOrientation(), newStart, newEnd);
				}
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}
	
	public void resetView()
	{
		try 
		{
			// updating stays true here, so the disabled full-view bar ignores events until the
			// next successful setVisibleRange.
			updating = true;
			
			setValues(0, 10000, 0, 10000);
			setEnabled(false);
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}
	
	public void setVisibleRange(double start, 
		double end, double visibleStart, 
		double visibleEnd)
	{
		try 
		{
			updating = true;
			
			// The window is clipped to the range; if it then covers the whole range, the bar is
			// reset and disabled.
			double tempStart = Math.max(visibleStart, start),
				tempEnd = Math.min(visibleEnd, end);
		
			this.rangeStart = start;
			this.rangeEnd = end;
			this.visibleStart = tempStart;
			this.visibleEnd = tempEnd;
				
			if (tempEnd - tempStart >= end - start)
			{
				resetView();
				return;
			}
			
			// Example: range 0..110 with window 22..44 gives extent 10000*22/110 = 2000 and ratio
			// 8000/88, so the value is 2000; the int casts truncate any fractions.
			double newVisible = 10000 * 
				(tempEnd - tempStart) / (end - start),
				newRatio = (10000 - newVisible) / (end 
				- start - (tempEnd - tempStart)),
				newStart = newRatio * tempStart 
				+ (0.0 - newRatio * start);
			
			this.setValues((int)newStart, (int) newVisible, 0, 10000);
			if (!this.isEnabled())
				this.setEnabled(true);
				
			updating = false;
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
			// On failure the bar is disabled and updating stays true, so it ignores adjustments.
			this.setEnabled(false);
		}
	}
}
