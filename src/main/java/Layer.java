/*
 * Holds three parallel node arrays (x, y and value), sized from inclusive row and column bounds
 * and filled either as a regular grid or from a binary file. Points added with addPoint change
 * node values only when prepare runs, which grids every node by inverse-distance weighting and
 * marks the layer dirty. As a plot layer it extends the axes by every cell corner and the value
 * range by every node value. On the line-width-0 pass it fills each node's cell polygon, and it
 * clears dirty after a full draw.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.util.ArrayList;

/**
 * Surface grid: nodes (row, column) over firstRow..lastRow and firstColumn..lastColumn, each with
 * its x/y position and a value. Scattered weighted points are gridded by inverse-distance
 * weighting, the int given to prepare being the power of the distance. Drawn as a map layer of
 * cells coloured by value.
 */
public class Layer implements Drawable {

    public static int breakFlag;
    public static int mode;
    public static int checkLevel;

    public boolean primary;
    public boolean basemapColors;
    protected int firstRow;
    protected int lastRow;
    protected int firstColumn;
    protected int lastColumn;
    protected double[][] xs;
    protected double[][] ys;
    protected float[][] values;
    /**
     * Each point is {x, y, value, weight}; points are kept until clear, so repeated prepare calls
     * reuse them.
     */
    protected ArrayList<double[]> points = new ArrayList<double[]>();
    /**
     * Distance exponent used by getValue, replaced by each prepare call.
     */
    protected int power = 2;
    protected boolean dirty = true;

    /** A regular grid of rows x columns nodes, spacing apart, starting at (originX, originY). */
    public Layer(double originX, double originY, double spacing, int rows, int columns) {
        // Zero rows or columns give an empty grid.
        allocate(0, rows - 1, 0, columns - 1);
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                // x grows along columns and y along rows: origin (100, 200) with spacing 10 puts
                // node (1, 2) at (120, 210).
                xs[i][j] = originX + j * spacing;
                ys[i][j] = originY + i * spacing;
            }
        }
    }

    /**
     * A grid read from a file: first row, last row, first column, last column (ints), then for
     * each node, row by row, its x and y (doubles) and value (float).
     */
    public Layer(String path) {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(path)))) {
            // The four bounds are read first, in file order, and size the arrays before any node
            // is read.
            allocate(in.readInt(), in.readInt(), in.readInt(), in.readInt());
            for (int i = 0; i < getRows(); i++) {
                for (int j = 0; j < getColumns(); j++) {
                    xs[i][j] = in.readDouble();
                    ys[i][j] = in.readDouble();
                    values[i][j] = in.readFloat();
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
            // A missing or short file gives an empty grid, with last below first, instead of
            // part-filled arrays.
            allocate(0, -1, 0, -1);
        }
    }

    /**
     * The fields are set before the arrays because getRows and getColumns read them; a last bound
     * below the first gives zero-length arrays.
     */
    protected void allocate(int firstRow, int lastRow, int firstColumn, int lastColumn) {
        this.firstRow = firstRow;
        this.lastRow = lastRow;
        this.firstColumn = firstColumn;
        this.lastColumn = lastColumn;
        xs = new double[getRows()][getColumns()];
        ys = new double[getRows()][getColumns()];
        values = new float[getRows()][getColumns()];
    }

    public float[][] getValues() {
        return values;
    }

    public int getRows() {
        return lastRow - firstRow + 1;
    }

    public int getColumns() {
        return lastColumn - firstColumn + 1;
    }

    public int getFirstRow() {
        return firstRow;
    }

    public int getLastRow() {
        return lastRow;
    }

    public int getFirstColumn() {
        return firstColumn;
    }

    public int getLastColumn() {
        return lastColumn;
    }

    /**
     * getX and getY take absolute row and column numbers: with firstRow 5, row 5 is array row 0.
     */
    public double getX(int row, int column) {
        return xs[row - firstRow][column - firstColumn];
    }

    public double getY(int row, int column) {
        return ys[row - firstRow][column - firstColumn];
    }

    public void clear() {
        points.clear();
    }

    public void addPoint(double x, double y, float value, float weight) {
        points.add(new double[] { x, y, value, weight });
    }

    /**
     * Overwrites every node value from the current points; with no points every node becomes 0.
     */
    public void prepare(int power) {
        this.power = power;
        for (int i = 0; i < getRows(); i++) {
            for (int j = 0; j < getColumns(); j++) {
                values[i][j] = getValue(xs[i][j], ys[i][j]);
            }
        }
        refresh();
    }

    /** Inverse-distance weighted value of the points at (x, y). */
    public float getValue(double x, double y) {
        double sum = 0;
        // Starts a tiny amount above zero, so an empty point list or all-zero weights divide to 0
        // instead of NaN.
        double weights = 1e-30;
        for (double[] p : points) {
            double d2 = (p[0] - x) * (p[0] - x) + (p[1] - y) * (p[1] - y);
            // A point exactly at the query returns its own value, which avoids dividing by a zero
            // distance.
            if (d2 == 0) {
                return (float) p[2];
            }
            // d2 raised to power/2 is the distance raised to power. With power 2 and weight 1,
            // points of value 10 at (0,0) and 20 at (2,0) give 15 at (1,0). At (0.5,0) the weights
            // are 4 and 0.44, giving about 11.0.
            double w = p[3] / Math.pow(d2, 0.5 * power);
            sum += w * p[2];
            weights += w;
        }
        return (float) (sum / weights);
    }

    public void refresh() {
        dirty = true;
    }

    @Override
    public boolean needsRepaint(int id) {
        return dirty;
    }

    @Override
    public int getLayerOrder(int id) {
        // A primary grid is ordered above the others, 1 against 0.
        return primary ? 1 : 0;
    }

    @Override
    public void extendAxes(Axis2 x, Axis2 y, int id) {
        for (int i = 0; i < getRows(); i++) {
            for (int j = 0; j < getColumns(); j++) {
                // Every corner of every cell is added, not just node positions, so the axes
                // include the half cells around the edge nodes.
                for (int[] corner : CORNERS) {
                    double[] at = corner(i, j, corner);
                    x.add(at[0]);
                    y.add(at[1]);
                }
            }
        }
    }

    @Override
    public void extendRange(Axis2 value, int id) {
        for (float[] row : values) {
            for (float v : row) {
                value.add(v);
            }
        }
    }

    /** A cell's corners, as steps back and on along the rows and along the columns. */
    private static final int[][] CORNERS = { { -1, -1 }, { 1, -1 }, { 1, 1 }, { -1, 1 } };

    /** A corner of a node's cell, halfway to its neighbours (a last row or column as wide as the one before it). */
    private double[] corner(int i, int j, int[] corner) {
        // With a single row both indices are 0, so the row step is zero and the cells collapse
        // along that direction; the same holds for a single column.
        int i0 = Math.max(0, i + 1 < getRows() ? i : i - 1), i1 = Math.min(i0 + 1, getRows() - 1);
        int j0 = Math.max(0, j + 1 < getColumns() ? j : j - 1), j1 = Math.min(j0 + 1, getColumns() - 1);
        // Steps are measured at this node's own column and row, so on a rotated or bent grid each
        // cell follows the local direction.
        double rowX = xs[i1][j] - xs[i0][j], rowY = ys[i1][j] - ys[i0][j];
        double columnX = xs[i][j1] - xs[i][j0], columnY = ys[i][j1] - ys[i][j0];
        // corner[0] scales the row step and corner[1] the column step, each halved. On a regular
        // grid with spacing 10 and a node at (100, 200), corner {-1, -1} lies at (95, 195) and {1,
        // 1} at (105, 205).
        return new double[] { xs[i][j] + (corner[0] * rowX + corner[1] * columnX) / 2, ys[i][j] + (corner[0] * rowY + corner[1] * columnY) / 2 };
    }

    /**
     * Each node is drawn as the cell halfway to its neighbours (a last row or column as wide as the one before it;
     * a rotated grid's cells turned with it), in the colour scale or in grey.
     */
    @Override
    public void draw(LineDrawer drawer, int id) {
        try {
            // Cells are drawn only on the line-width-0 pass.
            if (drawer.lineWidth != 0) {
                return;
            }
            Transform t = drawer.transform;
            Graphics2D g = drawer.graphics;
            Axis colors = drawer.view;
            for (int i = 0; i < getRows(); i++) {
                for (int j = 0; j < getColumns(); j++) {
                    Polygon cell = new Polygon();
                    for (int[] corner : CORNERS) {
                        double[] at = corner(i, j, corner);
                        cell.addPoint((int) Math.round(at[0] * t.getScaleX() + t.getOffsetX()),
                                (int) Math.round(at[1] * t.getScaleY() + t.getOffsetY()));
                    }
                    if (basemapColors) {
                        // Grey runs from black at the view minimum to white at its maximum and is
                        // clamped beyond them: with min 0 and max 100, value 25 gives 63. A flat
                        // range gives mid grey, 127.
                        double f = colors.getMax() > colors.getMin() ? (values[i][j] - colors.getMin()) / (colors.getMax() - colors.getMin()) : 0.5;
                        int grey = (int) (255 * Math.max(0, Math.min(1, f)));
                        g.setColor(new Color(grey, grey, grey));
                    } else {
                        g.setColor(colors.getColor(values[i][j]));
                    }
                    g.fillPolygon(cell);
                    // The outline in the same colour covers the cell edges too, closing seams that
                    // rounding can leave between neighbours.
                    g.drawPolygon(cell);
                }
            }
            // Reached only if every cell drew; an exception leaves dirty set, so the layer keeps
            // asking for a repaint.
            dirty = false;
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
