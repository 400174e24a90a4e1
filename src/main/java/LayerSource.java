import java.awt.Color;
import java.awt.Graphics2D;

/**
 * One delay-time-model profile series: the profile line picked on the map and its value along it.
 * In the map view only the line is drawn; in the series' own plot the value over the line's length.
 */
public class LayerSource implements Drawable {

	public static int DEFAULT_ID = 0;
	public static int MAP = 1;
	public static int DEFAULT_ORDER = MAP;

	public int index;
	public Color color = Color.BLACK;

	public boolean valid = false;
	public double startX, startY;
	public double endX, endY;
	public double lineLength;
	public double value;

	public void setProfileLine(double x0, double y0, double x1, double y1, boolean end, double value) {
		try {
			this.startX = x0;
			this.startY = y0;
			this.endX = x1;
			this.endY = y1;
			this.lineLength = Math.hypot(x1 - x0, y1 - y0);
			this.value = value;
			this.valid = true;
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public boolean needsRepaint(int id) {
		return false;
	}

	@Override
	public int getLayerOrder(int id) {
		return 0;
	}

	@Override
	public void draw(LineDrawer drawer, int id) {
		try {
			if (!valid || drawer.lineWidth != 0)
				return;

			Transform transform = drawer.transform;
			Graphics2D graphics = drawer.graphics;
			double scaleX = transform.getScaleX(), shiftX = transform.getOffsetX();
			double scaleY = transform.getScaleY(), shiftY = transform.getOffsetY();

			graphics.setColor(color);
			graphics.setStroke(Strokes.THICK);

			if (id == MAP) {
				graphics.drawLine((int) (shiftX + startX * scaleX), (int) (shiftY + startY * scaleY),
						(int) (shiftX + endX * scaleX), (int) (shiftY + endY * scaleY));
				return;
			}

			int y = (int) (shiftY + value * scaleY);
			graphics.drawLine((int) shiftX, y, (int) (shiftX + lineLength * scaleX), y);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public void extendAxes(Axis2 xAxis, Axis2 yAxis, int id) {
		try {
			if (!valid)
				return;

			if (id == MAP) {
				xAxis.add(startX);
				xAxis.add(endX);
				yAxis.add(startY);
				yAxis.add(endY);
				return;
			}

			xAxis.add(0.0);
			xAxis.add(lineLength);
			yAxis.add(0.0);
			yAxis.add(value);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public void extendRange(Axis2 axis, int id) {
		try {
			if (valid && id != MAP)
				axis.add(value);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
}
