/*
 * Collects line segments in data coordinates, draws them as a thick translucent overlay, and
 * widens the plot axes so the segments fit. Segments added through addLine are kept until clear.
 * draw maps each endpoint through the drawer's transform scale and offset, and extendAxes gives
 * the same endpoints to the two axes.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;

public class LineOverlay implements Drawable
{
    /**
     * Each segment is built with this overlay as owner; the order of adding is the order of
     * drawing.
     */
    protected ArrayList<LineSegment> lines = new ArrayList<LineSegment>();
    
    /**
     * Red with alpha 128 of 255, about half opaque, so data under a line stays visible.
     */
    public Color lineColor = new Color(255,0,0,128);
    public BasicStroke lineStroke = new BasicStroke(6);
    
    public void addLine(double x1,double y1,double x2,double y2)
    {
        try
        {
            lines.add(new LineSegment(this,x1,y1,x2,y2));
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }
    
    public void clear()
    {
        lines.clear();
    }

    @Override
    public boolean needsRepaint(int c)
    {
        // Always false, so this overlay never asks for a repaint on its own.
        return false;
    }

    @Override
    public int getLayerOrder(int c)
    {
        // Layer 0 for every c.
        return 0;
    }

    @Override
    public void draw(LineDrawer drawer,int drawLevel)
    {
        boolean debug = DebugFlags.enabled;
        try
        {
            // Paints only on passes whose drawer lineWidth is 0; any other pass returns without
            // drawing.
            if (drawer.lineWidth != 0) return;
        
            Axis axis = drawer.view;
            Transform transform = drawer.transform;
            Graphics2D g = drawer.graphics; 
            
            // Stroke and color are set once on the shared Graphics2D for all segments.
            g.setStroke(lineStroke);
            g.setColor(lineColor);
        
            double scaleX = transform.getScaleX();
            double offsetX = transform.getOffsetX();
            double scaleY = transform.getScaleY();
            double offsetY = transform.getOffsetY();
        
            for (LineSegment seg:lines)
            {
                // Example: with scale 2 and offset 10, x1 = 3.4 gives 10 + 6.8 = 16.8, and the int
                // cast truncates it to 16.
                g.drawLine((int)(offsetX + seg.x1*scaleX),
                    (int)(offsetY + seg.y1*scaleY),
                    (int)(offsetX + seg.x2*scaleX),
                    (int)(offsetY + seg.y2*scaleY));
                if (debug) break;    // the flag stops after the first segment
            }
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }
    
    @Override
    public void extendAxes(Axis2 xAxis,Axis2 yAxis,int drawLevel)
    {
        boolean debug = DebugFlags.enabled;
        try
        {
            for (LineSegment seg:lines)
            {
                // Both endpoints of each segment go to both axes, so the axis ranges cover the
                // whole segment.
                xAxis.add(seg.x1);
                xAxis.add(seg.x2);
                yAxis.add(seg.y1);
                yAxis.add(seg.y2);
                if (debug) break;    // the flag stops after the first segment
            }
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }
    
    @Override
    public void extendRange(Axis2 widgetAxis,int drawLevel) {}
    
}
