/*
 * Draws a row of X markers with integer labels along one grid axis of a plot whose grid is set in
 * plotSettings. The drawing layer calls draw with a LineDrawer pass; draw checks the grid angle
 * and hands off to paintTickLabels when the grid lies along x or to paintRotatedLabels when it
 * lies along y. Both helpers map grid positions to pixels as scale times world plus offset, using
 * the transform's getScale and getOffset values. Both call drawMarker for each cross. Any
 * exception is logged, not thrown, so a failed pass leaves the rest of the chart drawing.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

public class CrossMarkerLayer implements Drawable {

	/**
	 * Grid geometry (origin, spacing, angle); while it is null, draw paints nothing.
	 */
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

			// Only the pass with lineWidth 0 is drawn here, so the markers are painted once per
			// repaint.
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

			// A cosine near zero means the grid is turned by about a quarter turn, for example
			// angle pi/2 gives ca of about 6e-17, so indices run along y.
			if ((Math.abs(ca) < 0.00001)) {
				paintRotatedLabels(plotSettings);
				return;
			}
			// Any angle that is neither near 0, pi nor plus or minus pi/2 paints nothing; only
			// axis-aligned grids are labelled.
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

			// the grid runs along y: its indices over the view's y range, labels turned along it
			double y0 = (preview.getYStart() - originIy) / (sa * spacing);
			// Grid index k sits at world y = originIy + sa*k*spacing, so only whole k between y0
			// and y1 fall inside the view. For example originIy 100, spacing 10, sa 1 and a view
			// from 120 to 155 give y0 2 and y1 5.5, so k runs 2 to 5.
			double y1 = (preview.getYEnd() - originIy) / (sa * spacing);
			// All markers share the screen column of the grid origin.
			int c = (int) (ixLeft * originIx + ixRight);
			for (int k = (int) Math.ceil(Math.min(y0, y1)); k <= Math.floor(Math.max(y0, y1)); k++) {
				int r = (int) (iyTop * (originIy + sa * k * spacing) + iyBottom);
				drawMarker(graphics, MarkerShape.X, c, r, 9);
				AffineTransform saved = graphics.getTransform();
				// Text is turned a quarter turn against the clock about a point 8 pixels left of
				// the marker so it reads along the vertical axis. The saved transform is restored
				// right after so later drawing is not rotated.
				graphics.rotate(-Math.PI / 2, c - 8, r);
				graphics.drawString(Integer.toString(k), c - 8, r);
				graphics.setTransform(saved);
			}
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

			double startIndex = Math.min(preview.getXStart(),
					preview.getXEnd());
			double endIndex = Math.max(preview.getXStart(),
					preview.getXEnd());

			double spacing = this.plotSettings.getSpacing();

			double originIx = this.plotSettings.getOriginX();
			double originIy = this.plotSettings.getOriginY();

			double angle = this.plotSettings.getAngle();

			double ca = Math.cos(angle);
			double sa = Math.sin(angle);

			// the grid runs along x: its indices over the view's x range, labelled above
			double x0 = (startIndex - originIx) / (ca * spacing);
			double x1 = (endIndex - originIx) / (ca * spacing);
			int r = (int) (iyTop * originIy + iyBottom);
			for (int k = (int) Math.ceil(Math.min(x0, x1)); k <= Math.floor(Math.max(x0, x1)); k++) {
				int c = (int) (ixLeft * (originIx + ca * k * spacing) + ixRight);
				drawMarker(graphics, MarkerShape.X, c, r, 9);
				// Each label is offset 4 pixels left and 8 up from the marker centre so it sits
				// above the cross.
				graphics.drawString(Integer.toString(k), c - 4, r - 8);
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	protected void drawMarker(Graphics2D g, MarkerShape shape, int c, int r, int markerSize) {

		boolean debug = DebugFlags.enabled;

		try {

			// Integer half size, so a size of 9 gives 4 and each shape spans from centre minus 4
			// to centre plus 4 or plus 5.
			int offset = markerSize / 2;

			if (shape == MarkerShape.X) {
				g.drawLine(c - offset, r - offset,
						c + offset, r + offset);
				g.drawLine(c - offset, r + offset,
						c + offset, r - offset);

				// With DebugFlags.enabled set, the cross or oval does not return and a filled
				// square is also painted over the same box; any other shape always gets only the
				// square.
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
