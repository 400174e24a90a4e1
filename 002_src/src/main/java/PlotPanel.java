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
	
	public int cursorX = -9;
	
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
