import java.awt.Color;
import java.awt.Graphics2D;

public class CrossMarkerLayer implements Drawable {

	public GridTransform plotSettings;

	@Override 
	public boolean needsRepaint(int i) {
		return false;
	}

	@Override 
	public int getLayerOrder(int i) {
		return 0;
	}

	@Override
	public void extendAxes(Axis2 source, Axis2 dataModel, int index) {

	}

	@Override
	public void extendRange(Axis2 dataModel, int index) {

	}

	@Override
	public void draw(LineDrawer plotSettings, int state) {

		try {

			if (this.plotSettings == null) {
				return;
			}

			if (plotSettings.lineWidth != 0) {
				return;
			}

			Axis view = plotSettings.view;
			Transform preview = plotSettings.transform;
			Graphics2D graphics = plotSettings.graphics;

			double ixLeft = preview.getScaleX();
			double ixRight = preview.getOffsetX();

			double iyTop = preview.getScaleY();
			double iyBottom = preview.getOffsetY();

			graphics.setStroke(Strokes.DEFAULT);
			graphics.setColor(Color.BLACK);

			int screenLeft = preview.getLeft();
			int screenTop = preview.getTop();

			int startIndex = (int) Math.min(preview.getXStart(),
					preview.getXEnd());
			int endIndex = (int) Math.max(preview.getXStart(),
					preview.getXEnd());

			double spacing = this.plotSettings.getSpacing();

			double originIx = this.plotSettings.getOriginX();
			double originIy = this.plotSettings.getOriginY();

			double angle = this.plotSettings.getAngle();

			double ca = Math.cos(angle);
			double sa = Math.sin(angle);

			if ((Math.abs(ca) < 0.00001)) {
				paintRotatedLabels(plotSettings);
				return;
			}
			if (!(Math.abs(sa) < 0.00001)) {
				return;
			}

			paintTickLabels(plotSettings);

		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	protected void paintRotatedLabels(LineDrawer plotSettings) {

		try {

			Axis view = plotSettings.view;
			Transform preview = plotSettings.transform;
			Graphics2D graphics = plotSettings.graphics;

			double ixLeft = preview.getScaleX();
			double ixRight = preview.getOffsetX();

			double iyTop = preview.getScaleY();
			double iyBottom = preview.getOffsetY();

			graphics.setStroke(Strokes.DEFAULT);
			graphics.setColor(Color.BLACK);

			int screenLeft = preview.getLeft();
			int screenTop = preview.getTop();

			int startIndex = (int) Math.min(preview.getXStart(),
					preview.getXEnd());
			int endIndex = (int) Math.max(preview.getXStart(),
					preview.getXEnd());

			double spacing = this.plotSettings.getSpacing();

			double originIx = this.plotSettings.getOriginX();
			double originIy = this.plotSettings.getOriginY();

			double angle = this.plotSettings.getAngle();

			double ca = Math.cos(angle);
			double sa = Math.sin(angle);

		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	protected void paintTickLabels(LineDrawer plotSettings) {

		try {

			Axis view = plotSettings.view;
			Transform preview = plotSettings.transform;
			Graphics2D graphics = plotSettings.graphics;

			double ixLeft = preview.getScaleX();
			double ixRight = preview.getOffsetX();

			double iyTop = preview.getScaleY();
			double iyBottom = preview.getOffsetY();

			graphics.setStroke(Strokes.DEFAULT);
			graphics.setColor(Color.BLACK);

			int screenLeft = preview.getLeft();
			int screenTop = preview.getTop();

			int startIndex = (int) Math.min(preview.getXStart(),
					preview.getXEnd());
			int endIndex = (int) Math.max(preview.getXStart(),
					preview.getXEnd());

			double spacing = this.plotSettings.getSpacing();

			double originIx = this.plotSettings.getOriginX();
			double originIy = this.plotSettings.getOriginY();

			double angle = this.plotSettings.getAngle();

			double ca = Math.cos(angle);
			double sa = Math.sin(angle);

		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	protected void drawMarker(Graphics2D g, MarkerShape shape, int c, int r, int markerSize) {

		boolean debug = DebugFlags.enabled;

		try {

			int offset = markerSize / 2;

			if (shape == MarkerShape.X) {
				g.drawLine(c - offset, r - offset,
						c + offset, r + offset);
				g.drawLine(c - offset, r + offset,
						c + offset, r - offset);

				if (!debug) {
					return;
				}
			}

			if (shape == MarkerShape.HollowOval) {
				g.drawOval(c - offset, r - offset,
						markerSize, markerSize);

				if (!debug) {
					return;
				}
			}

			g.fillRect(c - offset, r - offset,
					markerSize, markerSize);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
}
