/*
 * Turns a mouse drag with a chosen button into a line from the press point to the current point,
 * keeping both screen and world coordinates and the world-space angle and length. handleEvent is a
 * small state machine on dragging: a press starts it, drags move the end point, and release ends
 * it and notifies listeners. Drag updates also notify when commitOnRelease is false. draw paints
 * the line as thickness parallel copies, but only while a drag is in progress.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.MouseEvent;

public class LineDragTool extends Tool{
	public Color color = Color.MAGENTA;
	public Stroke stroke = new BasicStroke(3f);
	public int startX, startY, endX, endY;
	public double startWorldX,startWorldY;//world coordinates
	public double endWorldX,endWorldY;
	public boolean clicked = true;
	public double angle = 0;
	public double length;
	public int thickness = 3;
	public boolean dragging = false;
	public boolean commitOnRelease = true;
	public int button = MouseEvent.BUTTON1;
	public double offsetSpacing = 5000;
	@Override
	public void handleEvent(InputEvent e){
		try{
			//event checker
			if(!dragging){
				// While idle only a press with the configured button matters; start and end both
				// take the press point, so a zero-length line is ready.
				active = false;
				if(e.type == EventType2.MousePressed){
					if(e.mouseEvent.getButton() == button){
						startX = e.x;
						startY = e.y;
						startWorldX = e.view.toWorldX(startX);
						startWorldY = e.view.toWorldY(startY);
						
						endX = e.x;
						endY = e.y;
						endWorldX = e.view.toWorldX(endX);
						endWorldY = e.view.toWorldY(endY);
						
						dragging = true;
					}
				}
			}else{
				if(e.type == EventType2.MouseDragged){
					active = true;
					endX = e.x;
					endY = e.y;
					endWorldX = e.view.toWorldX(endX);
					endWorldY = e.view.toWorldY(endY);
					
					// Moves under 3 pixels on both axes count as a click, with length and angle
					// forced to 0. Example: press at (10,10) and end at (12,11) is a click, while
					// end at (13,10) is not.
					clicked = (Math.abs(endX-startX) < 3 && Math.abs(endY-startY) < 3);
					if(clicked){
						length = 0;
						angle = 0;
					}else{
						//calculates angle and length
						double deltaX = endWorldX-startWorldX;
						double deltaY = endWorldY-startWorldY;
						
						// atan2 gives radians from -π to π, measured in world coordinates rather
						// than screen pixels.
						angle = Math.atan2(deltaY,deltaX);
						length = Math.sqrt(deltaX*deltaX + deltaY*deltaY);
					}
					if(!commitOnRelease){
						//notify listeners
						fireChanged(this, null);
					}
				}else if(e.type == EventType2.MouseReleased){
					active = false;
					dragging = false;							
					endX = e.x;
					endY = e.y;
					endWorldX = e.view.toWorldX(endX);
					endWorldY = e.view.toWorldY(endY);
						
					clicked = (Math.abs(endX-startX) < 3 && Math.abs(endY-startY) < 3);
					if(clicked){
						length = 0;
						angle = 0;
					}else{
						//calculates angle and length
						double deltaX = endWorldX-startWorldX;
						double deltaY = endWorldY-startWorldY;
						
						angle = Math.atan2(deltaY,deltaX);
						length = Math.sqrt(deltaX*deltaX + deltaY*deltaY);
					}	
					//notify listeners
					fireChanged(this, null);
				}						
			}
		}catch(Exception t){
			ErrorLogger.log(t);
		}
	}
	@Override
	public void draw(LineDrawer drawer){	
		try{
			if(!dragging){
				return;
			}
			if(clicked){
				return;
			}
			Graphics2D g = drawer.graphics;
			g.setStroke(stroke);
			g.setColor(color);
						
			// Integer division: thickness 3 gives m = 1 and three lines at offsets -1, 0 and 1,
			// and thickness 4 gives m = 2 and five lines.
			int m = thickness/2;
			double deltaX = endWorldX-startWorldX;
			double deltaY = endWorldY-startWorldY;
			// Adding π/2 turns the line's direction into its perpendicular, so each copy is
			// shifted sideways by offsetSpacing world units rather than along the line.
			double angle = Math.atan2(deltaY, deltaX) + Math.PI/2;
			double offsetX = offsetSpacing * Math.cos(angle);
			double offsetY = offsetSpacing * Math.sin(angle);
			for(int i=-m;i<=m;i++){
				drawer.drawLine(startWorldX + i*offsetX, startWorldY + i*offsetY, endWorldX + i*offsetX, endWorldY + i*offsetY);
				if(Tool.flowState != 0){
					break;
				}
			}
		}catch(Exception t){
			ErrorLogger.log(t);
		}
	}
	@Override
	public void reset(){
		try{
			// Ends any drag without notifying listeners and keeps the last coordinates.
			dragging = false;
			active = false;
		}catch(Exception t){
			ErrorLogger.log(t);
		}
	}
}
