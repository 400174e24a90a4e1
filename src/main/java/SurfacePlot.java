/*
 * Samples a layered data source along a straight section line and draws the result as a vertical
 * cross-section. update moves the line's end points from user units into the source's local frame,
 * takes 500 evenly spaced samples on each layer boundary, records value and height extremes and
 * sets clipping planes. draw, extendAxes and extendRange do nothing until update has set ready. In
 * the profile, the space between boundary j and boundary j+1 is filled with the colour the axis
 * gives for boundary j's value, and then every boundary is outlined. The highlight figure draws
 * the section line itself in user units instead.
 */
import java.awt.Color;
import java.awt.Graphics2D;

public class SurfacePlot implements Drawable {
    final PlotModel2 data;
    public int baseId;                      //figure ID
    public int highlightId;
    public Color color;
    public boolean ready;
    public int emptyId;

    //number of points along the section line
    public int sampleCount;

    //end points of the section line measured in user units
    public double startX;
    public double endX;
    public double startY;
    public double endY;

    public double minX;                     //x, y - local coordinates
    public double maxX;
    public double minY;
    public double maxY;

    public double length;                   //length of the section line in local coordinates
    public double deltaX, deltaY;

    public float[][] values;                //index: layer, sample
    public float[][] heights;

    public float[] maxValues;
    public float[] maxHeights;
    public float[] minValues;
    public float[] minHeights;

    public float upperLimit;                //value of the top clipping plane
    public float lowerLimit;                //value of the bottom clipping plane
    public int seriesCount;

    public SurfacePlot(PlotModel2 parent) {
        data = parent;
        baseId = 1000;
        highlightId = baseId + 1;
        color = Color.BLACK;
        ready = false;
        emptyId = -999;

        try {
            //room for up to 10 layer boundaries, the bottom plane included
            sampleCount = 500;
            maxValues = new float[10];
            maxHeights = new float[10];
            minValues = new float[10];
            minHeights = new float[10];
            seriesCount = 0;

            // Rows 0 to seriesCount hold the boundaries and row seriesCount+1 holds the bottom
            // plane. A layer count above 8 therefore runs past these arrays inside update's try
            // block, which logs the error and leaves ready false.
            values = new float[10][sampleCount];
            heights = new float[10][sampleCount];

        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    public void update(double sx, double sy, double ex, double ey) {
        try {
            // Clearing ready first means a failed or empty update never leaves data drawable. With
            // fewer than one layer the method returns with ready still false.
            ready = false;
            seriesCount = data.source.getLayerCount();
            if (seriesCount < 1) {
                return;
            }

            // Each update resets the extremes to opposite limits so the first sample sets them.
            // The inclusive loop covers seriesCount + 1 boundaries.
            for (int j = 0; j <= seriesCount; j++) {
                maxValues[j] = -Float.MAX_VALUE;
                minValues[j] = Float.MAX_VALUE;
                maxHeights[j] = -Float.MAX_VALUE;
                minHeights[j] = Float.MAX_VALUE;
            }

            startX = sx; endX = ex;                             //set up the section line
            startY = sy; endY = ey;

            // Both calls read startX through endY, so they must follow the assignments above. They
            // store the start point in minX and minY and the end point in maxX and maxY, so these
            // are not sorted bounds.
            computeStart();
            computeEnd();

            deltaX = maxX - minX;
            deltaY = maxY - minY;

            // The length is taken before the deltas become per-sample steps over 499 gaps. For a
            // local span of 300 by 400 the length is 500 and each step is about 0.601 by 0.802.
            length = Math.sqrt(deltaX * deltaX + deltaY * deltaY);
            deltaX /= (sampleCount - 1);
            deltaY /= (sampleCount - 1);

            for (int k = 0; k < sampleCount; k++) {                 //sample along the section line
                double xx = minX + deltaX * k;
                double yy = minY + deltaY * k;

                for (int j = 0; j <= seriesCount; j++) {
                    values[j][k] = data.source.getValue(xx, yy, j);
                    heights[j][k] = data.source.getHeight(xx, yy, j);
                    minHeights[j] = Math.min(minHeights[j], heights[j][k]);
                    maxHeights[j] = Math.max(maxHeights[j], heights[j][k]);
                    minValues[j] = Math.min(minValues[j], values[j][k]);
                    maxValues[j] = Math.max(maxValues[j], values[j][k]);
                }
            }

            //set up the top and bottom planes
            float plotHeight = (maxHeights[0] - minHeights[seriesCount]);
            // Boundary 0 gives the top and the last boundary gives the bottom. With heights from
            // 100 down to -50 the span is 150, so the planes sit at 115 and -65.
            upperLimit = maxHeights[0] + 0.1f * plotHeight;
            lowerLimit = minHeights[seriesCount] - 0.1f * plotHeight;

            // Filling the extra row with the bottom plane gives the last layer a lower edge, so
            // draw can always read row color + 1.
            for (int k = 0; k < sampleCount; k++) {
                heights[seriesCount + 1][k] = lowerLimit;
            }

            ready = true;
        } catch (Exception e) {
            ErrorLogger.log(e);
            ready = false;
        }
    }

    public void computeStart() {
        try {
            // The point is translated by the source origin and, when the source is rotated, turned
            // by minus the rotation angle before the offset is subtracted. At a rotation of pi/2,
            // a translated point (1, 0) becomes (0, -1).
            double tempX = startX - data.source.getOriginX();
            double tempY = startY - data.source.getOriginY();
            double localX = tempX;
            double localY = tempY;

            if (data.source.isRotated()) {
                localX = tempX * Math.cos(data.source.getRotation()) + tempY * Math.sin(data.source.getRotation());
                localY = tempY * Math.cos(data.source.getRotation()) - tempX * Math.sin(data.source.getRotation());
            }

            minX = localX - data.source.getOffsetX();
            minY = localY - data.source.getOffsetY();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    public void computeEnd() {
        try {
            // This applies the same transform as computeStart to the end point and stores the
            // result in maxX and maxY.
            double tempX = endX - data.source.getOriginX();
            double tempY = endY - data.source.getOriginY();
            double localX = tempX;
            double localY = tempY;

            if (data.source.isRotated()) {
                localX = tempX * Math.cos(data.source.getRotation()) + tempY * Math.sin(data.source.getRotation());
                localY = tempY * Math.cos(data.source.getRotation()) - tempX * Math.sin(data.source.getRotation());
            }

            maxX = localX - data.source.getOffsetX();
            maxY = localY - data.source.getOffsetY();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public boolean needsRepaint(int figure) {
        return false;
    }

    @Override
    public int getLayerOrder(int figure) {
        return 0;
    }

    @Override
    public void draw(LineDrawer drawer, int figure) {
        try {
            if (!ready) {
                return;
            }

            // Only a drawer with a line width of zero produces any output.
            if (drawer.lineWidth != 0) {
                return;
            }

            new SurfacePlot(data);
            Axis viewport = drawer.view;
            Transform xform = drawer.transform;
            Graphics2D g = drawer.graphics;
            double screenWidth = xform.getScaleX();
            double originX = xform.getOffsetX();
            double screenHeight = xform.getScaleY();
            double originY = xform.getOffsetY();

            // The highlight uses the user-unit end points, while the profile below uses distance
            // along the line as its horizontal coordinate.
            if (figure == highlightId) {
                //highlight: draw the section line itself
                g.setColor(color);
                g.setStroke(Strokes.THICK);
                g.drawLine((int) (startX * screenWidth + originX), (int) (startY * screenHeight + originY), (int) (endX * screenWidth + originX), (int) (endY * screenHeight + originY));
                return;
            }

            //width of one sample bar in screen pixels
            int barWidth = 1 + (int) (screenWidth * (length / (sampleCount - 1)));

            for (int color = 0; color <= seriesCount; color++) {                                        //color map
                for (int k = 0; k < sampleCount; k++) {                                                 //progress along the length
                    // Each bar is centred on its sample and spans from boundary color down to
                    // boundary color + 1. Samples whose value the axis does not contain stay
                    // unfilled.
                    int figureX = (int) (screenWidth * length * k / (sampleCount - 1) + originX);
                    int figureY1 = (int) (screenHeight * heights[color][k] + originY);
                    int figureY2 = (int) (screenHeight * heights[color + 1][k] + originY);

                    if (viewport.contains(values[color][k])) {
                        g.setColor(viewport.getColor(values[color][k]));
                        g.fillRect(figureX - barWidth / 2, figureY1, barWidth + 1, figureY2 - figureY1);
                    }
                }
            }

            //outline each layer boundary
            g.setStroke(Strokes.MEDIUM);
            g.setColor(Color.BLACK);

            // Consecutive samples are joined by straight lines, giving one polyline per boundary,
            // and the bottom plane row is not outlined.
            for (int color = 0; color <= seriesCount; color++) {
                for (int k = 1; k < sampleCount; k++) {                                                 //progress along the length of the figure
                    int x0 = (int) (screenWidth * length * (k - 1) / (sampleCount - 1) + originX);
                    int x1 = (int) (screenWidth * length * k / (sampleCount - 1) + originX);
                    g.drawLine(x0, (int) (screenHeight * heights[color][k - 1] + originY), x1, (int) (screenHeight * heights[color][k] + originY));
                }
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public void extendAxes(Axis2 horAxis, Axis2 verAxis, int figure) {
        try {
            if (!ready) {
                return;
            }

            if (figure == highlightId) {
                return;
            }

            // The horizontal range is padded by 5% of the length on each side, and the clipping
            // planes bound it vertically.
            horAxis.add(0 - length * 0.05);
            horAxis.add(length * 1.05);
            verAxis.add(upperLimit);
            verAxis.add(lowerLimit);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public void extendRange(Axis2 axis, int figure) {
        try {
            if (!ready) {
                return;
            }

            if (figure == highlightId) {
                return;
            }

            // The axis is widened to cover the value extremes of every boundary.
            for (int j = 0; j <= seriesCount; j++) {
                axis.add(minValues[j]);
                axis.add(maxValues[j]);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}
