/*
 * Displays a PlotModel: each paint asks the model to render an image at the panel's current size,
 * draws it, then overlays a vertical light gray line at cursorX. The panel registers itself for
 * its own component, key, wheel, motion and mouse events; mouse motion moves the cursor line,
 * dragging pans the model, the wheel and the up and down keys zoom it, and Home resets the zoom.
 * Entering the panel requests focus so the keys work without a click.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JPanel;

public class PlotPanel 
	extends JPanel
	implements ComponentListener, 
	KeyListener, MouseWheelListener,
	MouseMotionListener, MouseListener
{
	protected PlotModel plot = new PlotModel();
	
	/**
	 * Starts left of the visible area, so no cursor line shows until the mouse moves over the
	 * panel.
	 */
	public int cursorX = -9;

	// Where the last drag event (or the press that began it) was
	protected int dragX;
	protected int dragY;
	
	public PlotPanel()
	{
		try 
		{
			addComponentListener(this);
			addMouseMotionListener(this);
			addMouseWheelListener(this);
			addMouseListener(this);
			addKeyListener(this);
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}
	
	public PlotModel getPlot()
	{
		return plot;
	}
	
	@Override
	public void paintComponent(Graphics g)
	{
		try 
		{
			Dimension size = getSize();
			Graphics2D g2 = (Graphics2D)g;
			// The image is regenerated on every paint, so a resize needs only the repaint in
			// componentResized.
			Image image = plot.render(size.width, size.height);
			g2.drawImage(image, 0, 0, null);
			g2.setColor(Color.lightGray);
			g2.setStroke(Strokes.DEFAULT);
			g2.drawLine(cursorX, 0, cursorX, size.height);
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}
	
	protected void setCursorX(int cursor)
	{
		try 
		{
			cursorX = cursor;
			repaint();
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}

	@Override
	public void componentHidden(ComponentEvent e) 
	{		
		
	}

	@Override
	public void componentMoved(ComponentEvent e) 
	{
		
	}

	@Override
	public void componentResized(ComponentEvent e) 
	{
		try 
		{
			repaint();
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}

	@Override
	public void componentShown(ComponentEvent e) 
	{
		
	}

	@Override
	public void keyPressed(KeyEvent e) 
	{
		try 
		{
			// Left and right move the cursor, up and down zoom in and out at it, Home shows everything
			int key = e.getKeyCode();
			// Arrow keys step the cursor one pixel; up zooms by 0.8 and down by 1.25 around the
			// cursor at mid height, the same factors the wheel gives for one notch either way.
			if (key == KeyEvent.VK_LEFT || key == KeyEvent.VK_RIGHT)
				setCursorX(cursorX + (key == KeyEvent.VK_LEFT ? -1 : 1));
			else if (key == KeyEvent.VK_UP || key == KeyEvent.VK_DOWN)
				plot.zoom(cursorX, getHeight() / 2, key == KeyEvent.VK_UP ? 0.8 : 1.25);
			else if (key == KeyEvent.VK_HOME)
				plot.resetZoom();
			// Repaints after every key press, handled or not.
			repaint();
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}

	@Override
	public void keyReleased(KeyEvent e) 
	{
		
		
	}

	@Override
	public void keyTyped(KeyEvent e) 
	{
		
		
	}

	@Override
	public void mouseDragged(MouseEvent e) 
	{
		try 
		{
			// Pans by the offset from the previous drag point, then moves that point, so a press
			// at x 100 followed by drags to 105 and 112 pans by 5 and then by 7.
			plot.pan(e.getX() - dragX, e.getY() - dragY);
			dragX = e.getX();
			dragY = e.getY();
			setCursorX(e.getX());
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}

	@Override
	public void mouseMoved(MouseEvent e) 
	{
		try 
		{
			setCursorX(e.getX());
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}

	@Override
	public void mouseWheelMoved(MouseWheelEvent e) 
	{
		try 
		{
			// The factor is 1.25 raised to the wheel rotation: one notch gives 1.25, minus one
			// gives 0.8, two notches give 1.5625.
			plot.zoom(e.getX(), e.getY(), Math.pow(1.25, e.getWheelRotation()));
			repaint();
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}

	@Override
	public void mouseClicked(MouseEvent e) 
	{
		
		
	}

	@Override
	public void mouseEntered(MouseEvent e) 
	{
		try 
		{
			// Key events reach only the focused component, so focusing on entry lets the arrow,
			// up, down and Home keys act without a click.
			requestFocus();
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}

	@Override
	public void mouseExited(MouseEvent e) 
	{
		
		
	}

	@Override
	public void mousePressed(MouseEvent e)
	{
		try 
		{
			// The drag origin is recorded before the hit test so panning starts from the press
			// point even when nothing is hit; only a hit triggers a repaint.
			dragX = e.getX();
			dragY = e.getY();
			boolean hit = plot.hitTest(e.getX(), e.getY());
		
			if (!hit)
				return;
			
			repaint();
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}

	@Override
	public void mouseReleased(MouseEvent e) 
	{
	
		
		
	}

}
