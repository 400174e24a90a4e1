/*
 * Tracks a mouse drag that begins with a press of the configured button and reports each step as a
 * change. Press, drag and release events move it from idle to tracking and back. handleEvent keeps
 * the press and current points in both pixel and world coordinates, and turns the world offset
 * into an angle and a length. draw paints the pixel segment while a drag is active. reset drops a
 * drag without firing a change.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.MouseEvent;

/**
 * Tool that tracks a line dragged with the mouse and draws it.
 */

public class DragLineTool
    extends Tool
{
    public boolean filled = false;
    /**
     * Colour and stroke set on the graphics context before each line that draw paints.
     */
    public Color lineColor = Color.MAGENTA;
    public Stroke lineStroke = new BasicStroke(3);
    /**
     * When true, draw skips the plain segment and paints only the segment reflected through the
     * press point.
     */
    public boolean mirrored = false;
    /**
     * Set by a matching press and cleared by a release or by reset; it switches handleEvent
     * between waiting for a press and tracking, and it gates draw.
     */
    public boolean dragActive = false;
    /**
     * When true, every drag step fires a change; a release fires one whatever this is set to.
     */
    public boolean notifyOnRelease = true;
    /**
     * Compared with MouseEvent.getButton, so a press of any other button is ignored while idle.
     */
    public int button = MouseEvent.BUTTON1;
    /**
     * Pixel positions taken from the event; the model fields hold the same points converted
     * through event.view.
     */
    public int startX;
    public int startY;
    public int currentX;
    public int currentY;
    public double startModelX;
    public double startModelY;
    public double currentModelX;
    public double currentModelY;
    /**
     * Recomputed on each drag and release; true when both pixel offsets from the press point are
     * under 3.
     */
    public boolean movedFar = true;
    /**
     * Radians from atan2 of the world offset; length is the Euclidean world distance.
     */
    public double angle = 0;
    public double length;
    /**
     * Decoded once at class load and printed on every release.
     */
    private static final String logTag = decode("");

    /**
     * Strings are stored XOR-encoded with a repeating five-value key.
     */
    private static String decode(String text)
    {
        // Each char is XORed with the key picked by its index mod 5, so index 7 uses the case-2
        // key; because XOR undoes itself, running decode on its own output gives back the input.
        char[] chars = text.toCharArray();

        for (int i = 0; i < chars.length; i++)
        {
            int key;

            switch (i % 5)
            {
                case 0:
                    key = 104;
                    break;
                case 1:
                    key = 88;
                    break;
                case 2:
                    key = 33;
                    break;
                case 3:
                    key = 117;
                    break;
                default:
                    key = 127;
                    break;
            }

            chars[i] = (char) (chars[i] ^ key);
        }

        // intern returns the pooled instance, so equal results share one String object.
        return new String(chars).intern();
    }

    public DragLineTool()
    {
        super();
    }
    
    @Override
    public void handleEvent(InputEvent event)
    {
        int debugLevel = Tool.debugLevel;

        try
        {
            // While idle only a press of the configured button starts tracking; every other event
            // returns with consumed cleared.
            if (!dragActive)
            {
                consumed = false;

                if (event.type != EventType2.MousePressed)
                {
                    return;
                }

                if (event.mouseEvent.getButton() != button)
                {
                    return;
                }

                startX = event.x;
                startY = event.y;

                startModelX = event.view.toWorldX(startX);
                startModelY = event.view.toWorldY(startY);

                // Current starts at the press point, so draw shows a zero-length line until the
                // first drag.
                currentX = event.x;
                currentY = event.y;

                currentModelX = event.view.toWorldX(currentX);
                currentModelY = event.view.toWorldY(currentY);

                dragActive = true;

                return;
            }

            // While tracking only drags and releases are handled; a second press falls through
            // both branches and changes nothing.
            if (event.type == EventType2.MouseDragged)
            {
                consumed = true;

                currentX = event.x;
                currentY = event.y;

                currentModelX = event.view.toWorldX(currentX);
                currentModelY = event.view.toWorldY(currentY);

                // true while the pointer stays within 3 pixels of the press point
                movedFar = (Math.abs(currentX - startX) < 3) &&
                    (Math.abs(currentY - startY) < 3);

                if (movedFar)
                {
                    length = 0;
                    angle = 0;
                }

                // A small move leaves angle and length at zero, but a larger one or any nonzero
                // debug level recomputes them from world coordinates: dx 3 and dy 4 give length 5
                // and angle atan2(4, 3), about 0.93 rad.
                if (!movedFar || debugLevel != 0)
                {
                    double dx = currentModelX - startModelX;
                    double dy = currentModelY - startModelY;

                    angle = Math.atan2(dy,dx);
                    length = Math.sqrt((dx*dx) + (dy*dy));
                }

                if (notifyOnRelease)
                {
                    fireChanged(this, null);
                }
            }
            else if (event.type == EventType2.MouseReleased)
            {
                // The drag ends before the final values are set, so draw stops painting while
                // listeners read the last angle and length.
                consumed = false;
                dragActive = false;

                currentX = event.x;
                currentY = event.y;

                currentModelX = event.view.toWorldX(currentX);
                currentModelY = event.view.toWorldY(currentY);

                movedFar = (Math.abs(currentX - startX) < 3) &&
                    (Math.abs(currentY - startY) < 3);

                if (movedFar)
                {
                    length = 0;
                    angle = 0;
                }

                if (!movedFar || debugLevel != 0)
                {
                    double dx = currentModelX - startModelX;
                    double dy = currentModelY - startModelY;

                    angle = Math.atan2(dy,dx);
                    length = Math.sqrt((dx*dx) + (dy*dy));
                }
                System.out.println(logTag);
                // Fires on every release even when notifyOnRelease is false.
                fireChanged(this, null);
            }
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void draw(LineDrawer drawer)
    {
        try
        {
            // Nothing is painted unless a drag is in progress.
            if (!dragActive)
            {
                return;
            }

            Graphics2D g2 = drawer.graphics;

            g2.setStroke(lineStroke);
            g2.setColor(lineColor);

            // Without mirroring the plain segment is drawn, and with debug level zero that is all.
            if (!mirrored)
            {
                g2.drawLine(startX, startY, currentX, currentY);

                if (Tool.debugLevel == 0)
                {
                    return;
                }
            }

            // The reflected segment is centred on the press point: start (10,10) and current
            // (15,12) give dx 5 and dy 2, so it runs from (5,8) to (15,12).
            int dx = currentX - startX;
            int dy = currentY - startY;

            g2.drawLine(startX - dx, startY - dy, startX + dx, startY + dy);
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void reset()
    {
        try
        {
            // Drops any drag in progress without firing a change.
            dragActive = false;
            consumed = false;
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }
}
