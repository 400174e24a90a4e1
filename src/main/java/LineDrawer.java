/*
 * Maps two points from data coordinates to pixels through the shared transform and draws a line
 * between them on the current graphics.
 */
import java.awt.Graphics2D;

public class LineDrawer {
	public Axis view;
	public Transform transform;
	public Graphics2D graphics;
	public LineStyle style;
	public int lineWidth;
	
	public LineDrawer() {
		view = null;
		transform = null;
		graphics = null;
		style = new LineStyle();
		lineWidth = 1;
	}
	
	public void drawLine(double from, double to, double length, double thickness) {
		try {
			// from and length become x pixels and to and thickness become y pixels, each as value
			// times scale plus offset, cut toward zero by the cast. For example, scale 2, offset
			// 10 and value 3.7 give 17.4, then 17. transform and graphics must be set first;
			// otherwise the null access is caught and logged and nothing is drawn.
			int fromX = (int) (from * transform.getScaleX() + transform.getOffsetX());
			int fromY = (int) (to * transform.getScaleY() + transform.getOffsetY());
			int x2 = (int) (length * transform.getScaleX() + transform.getOffsetX());
			int y2 = (int) (thickness * transform.getScaleY() + transform.getOffsetY());
			graphics.drawLine(fromX, fromY, x2, y2);
		} catch (Exception e) { ErrorLogger.log(e); }
	}
}
