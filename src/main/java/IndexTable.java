/*
 * Builds one entry per profile point from the line's record counts. load then fills a
 * points-by-count float matrix from the file, row by row, with zeros wherever the file is missing
 * or short. As a plot layer it claims x from -0.5 to the last point index plus 0.5, so each point
 * sits centred in a unit slot. On the line-width-1 pass it draws a small mark per point, blue when
 * the point has traces and grey otherwise, and saves each mark's pixel x in its entry.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

/**
 * The positions of a profile line, one entry a point with the number of traces collected there, and
 * its result rows, kept in a file: for each point a row of floats over the sample range. As a layer
 * it marks the points along x (point index) and notes where each mark was drawn on the screen.
 */
public class IndexTable implements Drawable {

    protected final String path;
    protected final ArrayList<IndexEntry> entries = new ArrayList<IndexEntry>();
    protected float[][] rows = new float[0][];

    public IndexTable(String path, int pointCount, ProfileLine line) {
        this.path = path;
        for (int i = 0; i < pointCount; i++) {
            // Negative record counts are clamped to zero, so countActive and the mark colours
            // treat those points as empty.
            entries.add(new IndexEntry(i, Math.max(line.getPoint(i).recordCount, 0)));
        }
    }

    public int size() {
        return entries.size();
    }

    public IndexEntry get(int index) {
        return entries.get(index);
    }

    /** The points that have traces. */
    public int countActive() {
        int n = 0;
        for (IndexEntry e : entries) {
            if (e.getCount() > 0) {
                n++;
            }
        }
        return n;
    }

    /** Reads the rows of count values from the file; rows it does not hold are zero. */
    public void load(float first, float span, int count) throws Exception {
        // The matrix is allocated before the file check, so every row exists and reads as zeros
        // when the file is absent or short: a file of two rows for five points leaves rows 2 to 4
        // zero.
        rows = new float[entries.size()][count];
        if (!new File(path).isFile()) {
            return;
        }
        try (DataInputStream in = new DataInputStream(new FileInputStream(path))) {
            // Availability is checked only before each row, so a file that ends inside a row stops
            // with the exception from readFloat.
            for (int i = 0; i < rows.length && in.available() > 0; i++) {
                for (int s = 0; s < count; s++) {
                    rows[i][s] = in.readFloat();
                }
            }
        }
    }

    public float[] getRow(int index) {
        return rows[index];
    }

    public boolean needsRepaint(int id) {
        return false;
    }

    public int getLayerOrder(int id) {
        return 1;
    }

    public void extendAxes(Axis2 x, Axis2 y, int id) {
        // With 10 points the x axis spans -0.5 to 9.5.
        x.add(-0.5);
        x.add(entries.size() - 0.5);
    }

    public void extendRange(Axis2 value, int id) {
    }

    public void draw(LineDrawer drawer, int id) {
        // Marks are drawn only on the pass with line width 1.
        if (drawer.lineWidth != 1) {
            return;
        }
        Transform t = drawer.transform;
        Graphics2D g = drawer.graphics;
        for (int k = 0; k < entries.size(); k++) {
            IndexEntry e = entries.get(k);
            // Maps the point index to pixel x through the transform, truncated, and stores it so
            // the entry records where its mark lies on screen.
            e.position = (int) (k * t.getScaleX() + t.getOffsetX());
            g.setColor(e.getCount() > 0 ? Color.blue : Color.lightGray);
            // A bar 5 pixels wide centred on position, from 2 to 10 pixels below the top.
            g.fillRect(e.position - 2, 2, 5, 8);
        }
    }
}
