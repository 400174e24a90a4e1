/*
 * Tracks a rubber-band rectangle dragged with one mouse button and paints it on the foreground
 * layer. handleEvent runs a small state machine on the dragging flag. A press of the configured
 * button records start and end in both screen and world coordinates. Drags move the end point and
 * can notify listeners, and a release ends the drag, judges the size and notifies once more. draw
 * paints only while dragging, and reset cancels a drag in progress.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;

public class RectangleSelectionTool extends Tool
{
    public boolean outlined=false;
    public Color outlineColor=Color.BLACK;
    public Stroke outlineStroke=new BasicStroke(2);
    public boolean fillEnabled=true;
    public Color fillColor=new Color(192,192,255,128);
    public boolean dragging=false;
    public boolean updateWhileDragging=true;
    /**
     * Compared with MouseEvent.getButton(), where 3 is BUTTON3.
     */
    public int button=3;
    public int startX;
    public int startY;
    public int endX;
    public int endY;
    public double startWorldX;
    public double startWorldY;
    public double endWorldX;
    public double endWorldY;
    /**
     * Becomes true only on a release with a large enough rectangle, and stays so only until the
     * next event.
     */
    public boolean selectionValid=true;
    /**
     * When set, draw also shades a full-width horizontal band over the dragged rows.
     */
    public boolean showSpan=false;

    @Override
    public void handleEvent(InputEvent ie)
    {
        try
        {
            if(!dragging)
            {
                // Any event outside a drag clears the previous result, so listeners must read it
                // in the change notification after release.
                selectionValid=false;
                active=false;
                
                if(ie.type!=EventType2.MousePressed)
                    return;
                if(ie.mouseEvent.getButton()!=button)
                    return;

                startX=ie.x;
                startY=ie.y;
                
                startWorldX=ie.view.toWorldX(startX);
                startWorldY=ie.view.toWorldY(startY);
                
                endX=ie.x;
                endY=ie.y;
                
                endWorldX=ie.view.toWorldX(endX);
                endWorldY=ie.view.toWorldY(endY);

                dragging=true;
                return;
            }
            // During a drag only drag and release events matter; anything else is ignored.
            if(ie.type==EventType2.MouseDragged)
            {
                selectionValid=false;
                active=true;
                
                endX=ie.x;
                endY=ie.y;
                
                endWorldX=ie.view.toWorldX(endX);
                endWorldY=ie.view.toWorldY(endY);
                
                if(updateWhileDragging)
                    fireChanged(this,null);
                return;
            }
            if(ie.type==EventType2.MouseReleased)
            {
                active=false;
                dragging=false;
                
                endX=ie.x;
                endY=ie.y;
                
                endWorldX=ie.view.toWorldX(endX);
                endWorldY=ie.view.toWorldY(endY);
                
                // Both sides must move at least 5 pixels: start (10,10) and end (14,40) differ by
                // 4 in x, so the selection is invalid.
                selectionValid=Math.abs(endX-startX)>=5&&Math.abs(endY-startY)>=5;
                
                fireChanged(this,null);
            }
        
        
        }
        catch(Exception exception)
        {
            ErrorLogger.log(exception);
        }
    }// end processInputEvent()

    @Override
    public void draw(LineDrawer foreDrawer)
    {
        try
        {
            if(!dragging)
                return;

            Graphics2D g2=foreDrawer.graphics;
            int left,top,width,height;

            if(showSpan)
            {
                // The band runs from x 0 across the transform width and covers the dragged rows
                // inclusively, hence the +1.
                width=foreDrawer.transform.getWidth();
                top=Math.min(startY,endY);
                height=1+Math.abs(startY-endY);

                if(fillEnabled)
                {
                    g2.setColor(fillColor);
                    g2.fillRect(0,top,width,height);
                }
                	// When Tool.mode is 0 the band is all that is drawn.
                	if(Tool.mode==0){return;}
            }

            left=Math.min(startX,endX);
            // The +1 counts both end pixels: start 10 and end 14 give width 5.
            width=1+Math.abs(startX-endX);

            top=Math.min(startY,endY);
            height=1+Math.abs(startY-endY);
                
            // The outline is painted first, so an enabled translucent fill lies over it.
            if(outlined)
            {
                g2.setColor(outlineColor);
                g2.setStroke(outlineStroke);
                g2.drawRect(left,top,width,height);
            }
            
            if(fillEnabled)
            {
                g2.setColor(fillColor);
                g2.fillRect(left,top,width,height);
            }
        }
        catch(Exception exception)
        {
            ErrorLogger.log(exception);
        }
    }// end processRenderFore()

    @Override
    public void reset()
    {
        try
        {
            // Clears the drag without firing a change; selectionValid keeps its value until the
            // next event.
            dragging=false;
            active=false;
        }
        catch(Exception exception)
        {
            ErrorLogger.log(exception);
        }
    }// end finish()
}
