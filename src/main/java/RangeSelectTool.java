import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;

public class RangeSelectTool
	extends		Tool
{
	public boolean selected = false;
	public Color color = Color.BLUE;	
	public Stroke stroke = new BasicStroke(3.0f);
	public boolean active = false;
	public boolean released = false;
	public boolean dragUpdates = true;
	public int button = 1;
	public double startX;
	public double startY;
	public double endX;
	public double endY;
	public boolean ready = true;
	
	public void updateFromData(DataSet2 aData, String aSet)
	{
		try
		{
			// Assume not yet valid
			ready = false;
			
			// Mouse states
			active = false;
			released = false;
			
			// If no one home
			if(aData == null)
			{
				return;
			}
			
			// No channels
			if(aData.size() < 1)
			{
				return;
			}
			
			// From data
			int lo = aData.getColumns().indexOf(aSet,STRINGS[0]);
			int hi = aData.getColumns().indexOf(aSet,STRINGS[1]);
			
			// If none selected
			try
			{
				if((lo < 0) || (hi < 0))
				{
					return;
				}
			}
			catch(Exception e)
			{
				throw e;
			}
			
			// Graph them
			startX = aData.getChannel(0).getValues().getDouble(lo);
			startY = aData.getChannel(0).getValues().getDouble(hi);
			
			// Prepared
			ready = true;
		}
		catch(Exception e)
		{
			ErrorLogger.log(e);
		}
	}
	
	// Called to update tool state
	
	@Override
	public void handleEvent(InputEvent aEvent)
	{
		try
		{
			// If no axis's
			if(!ready)
			{
				return;
			}
			
			// If not started
			if(!active)
			{
				// Assume not
				released = false;
				inProgress = false;
				
				// Only a press starts the line
				if(aEvent.type != EventType2.MousePressed)
				{
					return;
				}
				
				// If not from the configured button
				if(aEvent.mouseEvent.getButton() != button) return;
				
				// Set location
				endX = aEvent.view.toWorldX(aEvent.x);
				endY = aEvent.view.toWorldY(aEvent.y);
				
				// Setup to draw
				active = true;
				return;
			}
			
			// If not drag
			if(aEvent.type != EventType2.MouseDragged)
			{
				// If released
				if(aEvent.type == EventType2.MouseReleased)
				{
					released = true;
					inProgress = false;
					active = false;
					
					// Set final location
					endX = aEvent.view.toWorldX(aEvent.x);
					endY = aEvent.view.toWorldY(aEvent.y);
					
					// Time to update
					fireChanged(this,null);
				}
				
				return;
			}
			
			// Not complete
			try
			{
				inProgress = true;
				
				// Set new final location
				endX = aEvent.view.toWorldX(aEvent.x);
				endY = aEvent.view.toWorldY(aEvent.y);
				
				// Notify of update
				if(dragUpdates)
				{
					fireChanged(this,null);
				}
			}
			catch(Exception e)
			{
				throw e;
			}
		}
		catch(Exception e)
		{
			ErrorLogger.log(e);
		}
	}
	
	// Called by draw mechanics to render image
	
	@Override
	public void draw(LineDrawer self)
	{
		try
		{
			// If not drawing
			if(!active)
			{
				return;
			}
			
			// Get scaling and offsets
			double scaleX = self.transform.getScaleX();
			double offsetX = self.transform.getOffsetX();
			double scaleY = self.transform.getScaleY();
			double offsetY = self.transform.getOffsetY();
			
			// Grab graphics object
			Graphics2D g = self.graphics;
				
			// Colors
			g.setColor(color);
			
			// Line width
			g.setStroke(stroke);
				
			// Draw line
			g.drawLine(
				(int)((scaleX * startX) + offsetX),(int)((scaleY * startY) + offsetY),
				(int)((scaleX * endX) + offsetX),(int)((scaleY * endY) + offsetY));
		}
		catch(Exception e)
		{
			ErrorLogger.log(e);
		}
	}
	
	// Called to request that tool set back to inactive

	@Override
	public void reset()
	{
		try
		{
			active = false;
			inProgress = false;
		}
		catch(Exception e)
		{
			ErrorLogger.log(e);
		}
	}
	
	// Decoded string table
	private static final String[] STRINGS;
	
	static
	{
		String[] encoded = {"",""};
		STRINGS = new String[encoded.length];
		for(int n=0; n<encoded.length; n++)
		{
			char[] chars = encoded[n].toCharArray();
			for(int k=0; k<chars.length; k++)
			{
				int mask;
				switch(k % 5)
				{
					case 0: mask = 14; break;
					case 1: mask = 103; break;
					case 2: mask = 109; break;
					case 3: mask = 91; break;
					default: mask = 88; break;
				}
				chars[k] = (char)(chars[k] ^ mask);
			}
			STRINGS[n] = new String(chars).intern();
		}
	}
}
