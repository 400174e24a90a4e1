import java.awt.Color;
import java.awt.Graphics2D;

public class ArrowAnnotation implements Drawable {

    public double startX;
    public double startY;
    public double endX;
    public double endY;
    public boolean enabled = false;
    
    // set until the next paint has drawn the annotation.
    public boolean pending = true;
    
    // marker shape for the starting position. 
    public MarkerShape startMarker = MarkerShape.X;

    // color of the start marker
    public Color startMarkerColor = Color.BLUE;
    // size of the start marker
    public int startMarkerSize = 11;
    
    // marker shape for the ending position. 
    public MarkerShape endMarker = MarkerShape.HollowOval;

    // color of the end marker
    public Color endMarkerColor = Color.GREEN;
    // size of the end marker
    public int endMarkerSize = 11;
    
    public boolean showMarkers = true;
    
    public int layer = 0;
    
    public Color lineColor = Color.YELLOW;
    
    
	@Override
	public boolean needsRepaint(int layer) {
		if(!enabled) return false;
		return pending;
	}

	@Override
	public void extendRange(Axis2 axis, int layer) {
		// no action
	}

	@Override
	public int getLayerOrder(int layer) {
		return this.layer;
	}


	@Override
    public void draw(LineDrawer ctx, int layer) {
		try {		
			if(this.enabled == false) return;		// enabled or not
	
			if(ctx.lineWidth != this.layer) return;
			
			System.out.println(debugMessage);
	
			Axis axX = ctx.view;
			Transform tr = ctx.transform;
			Graphics2D g2 = ctx.graphics;
			double XScale = tr.getScaleX();
			double XOffset = tr.getOffsetX();
			double YScale = tr.getScaleY();
			double YOffset = tr.getOffsetY();
			g2.setStroke(Strokes.DEFAULT);
	
	
			// draw the start marker..	
			int x1 = (int)(this.startX * XScale + XOffset);
			int y1 = (int)(this.startY * YScale + YOffset);
			try {
				g2.setColor(startMarkerColor);
				if(showMarkers) {
					drawShape(g2, startMarker, x1, y1, startMarkerSize);
				}
			} catch(Exception ex) { throw ex; }
			
			
			// draw the end marker..
			int x2 = (int)(this.endX * XScale + XOffset);
			int y2 = (int)(this.endY * YScale + YOffset);
			try {
				g2.setColor(endMarkerColor);
				if(showMarkers) {
					drawShape(g2, endMarker, x2, y2, endMarkerSize);
				}
			} catch(Exception ex) { throw ex; }
			
			
			// draw the line.
			g2.setColor(lineColor);
			g2.drawLine(x1, y1, 
					x2, y2
					);

			// we aren't pending any more.
			pending=false;
			
		} catch(Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	protected void drawShape(Graphics2D g2, MarkerShape code, int x, int y, int size) {
		boolean USE_EXC=DebugFlags.active;
		try {
			// the size is the width and height of the bounding box,
			// centered on (x, y), in which the shape is drawn.
			int half = size/2;
			int c1x = x-half;
			int c1y = y-half;
			
			if(code == MarkerShape.X) {
				try {			
					g2.drawLine(c1x, c1y, x+half, y+half);
					g2.drawLine(c1x, y+half, x+half, c1y);
					if(!USE_EXC) return;
				} catch(Exception ex) { throw ex; }  			
			}
			if(code == MarkerShape.HollowOval) {
				try {
	   				g2.drawOval(c1x, c1y, size, size);
	   				if(!USE_EXC) return;
				} catch(Exception ex) { throw ex; }
			}
			// default
   			g2.fillRect(c1x, c1y, size, size);			
		} catch(Exception ex) {
			ErrorLogger.log(ex);
		}		
	}
	
	@Override
	public void extendAxes(Axis2 axX, Axis2 axY, int layer) {
		try {
			if(this.enabled == false) return;
	
			axX.add(this.startX);
			axY.add(this.startY);
			axX.add(this.endX);
			axY.add(this.endY);
		} catch(Exception ex) {
			ErrorLogger.log(ex);
		}		
	}


	private static final String debugMessage = "".intern();
	
}
