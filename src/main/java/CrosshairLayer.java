/*
 * Paints a crosshair at one world point (scaleX, scaleY), with a full-width horizontal line, a
 * full-height vertical line and a round dot at their crossing. It draws only in the pass with
 * lineWidth 1, and it maps the point to pixels with the pass's transform as scale times world plus
 * offset. Color, dot and lines can be set through the public fields.
 */
import java.awt.Color;
import java.awt.Graphics2D;

public class CrosshairLayer implements Drawable {

    /**
     * World x of the crosshair; scaleY below is its world y.
     */
    public double scaleX;

    final ChartModel owner;

	public double scaleY;

	public boolean dotVisible;

	public boolean lineVisible;

	public Color color;

	protected CrosshairLayer(ChartModel owner) {

		this.owner = owner;

		// Light grey at alpha 128, so the chart stays visible through the lines.
		this.color = new Color(192, 192, 192, 128);
		this.dotVisible = true;
		this.lineVisible = true;
	}

	@Override 
	public boolean needsRepaint(int i) {
		return false;
	}

	@Override 
	public int getLayerOrder(int i) {
		return 1;
	}

	@Override
	public void extendAxes(Axis2 source, Axis2 dataModel, int index) {

	}

	@Override
	public void extendRange(Axis2 dataModel, int index) {

	}

	@Override
	public void draw(LineDrawer linePainter, int state) {
		try {
			if (linePainter.lineWidth != 1) {
				return;
			}

			Transform preview = linePainter.transform;
			Graphics2D graphics = linePainter.graphics;

			double ixLeft = preview.getScaleX();
			double ixRight = preview.getOffsetX();

			double iyTop = preview.getScaleY();
			double iyBottom = preview.getOffsetY();

			int crossX = (int) (ixLeft * scaleX + ixRight);
			int crossY = (int) (iyTop * scaleY + iyBottom);

			try {
				graphics.setColor(color);

				if (lineVisible) {
					// The lines span from pixel 0 to the transform's full height or width, not
					// just the plot box.
					graphics.drawLine(crossX, 0, crossX, preview.getHeight());
					graphics.drawLine(0, crossY, preview.getWidth(), crossY);
				}
			} catch (Exception ex) {
				throw ex;
			}

			try {
				// 13 pixels with half 6, so the oval covers centre minus 6 to centre plus 6.
				int markerSize = 13;
				int half = markerSize / 2;

				if (dotVisible) {
					graphics.fillOval(crossX - half, crossY - half,
							markerSize, markerSize);
				}
			} catch (Exception ex) {
				throw ex;
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
}
