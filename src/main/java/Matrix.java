/*
 * Holds a dense grid of doubles that serves two roles: solve returns the x that satisfies this
 * times x equals rhs, and as a Drawable layer it is painted cell by cell. As a layer, extendAxes
 * and extendRange report its extent and value span so the chart can size its axes and colour scale
 * before draw fills one rectangle per cell in the colour drawer.view.getColor gives.
 */
import java.awt.Graphics2D;

/** A matrix of rows and columns; as a layer its rows run along x and its columns along the axis (start, step) in y, cells coloured by value. */
public class Matrix implements Drawable
{
    public double[][] data;
    public double axisStart = 0;
    public double axisStep = 1;

    public Matrix(int rows, int cols)
    {
        data = new double[rows][cols];
    }

    public void set(int row, int col, double value)
    {
        data[row][col] = value;
    }

    public void setAxis(double start, double step)
    {
        axisStart = start;
        axisStep = step;
    }

    // solves this * x = rhs by Gaussian elimination with partial pivoting
    public Matrix solve(Matrix rhs)
    {
        // The matrix must be square with n rows, and rhs needs n rows; all m right-hand columns
        // are solved at once.
        int n = data.length;
        int m = rhs.data[0].length;
        // Works on row copies, so this and rhs stay unchanged by the row swaps and updates below.
        double[][] a = new double[n][];
        double[][] b = new double[n][];
        for (int i = 0; i < n; i++)
        {
            a[i] = data[i].clone();
            b[i] = rhs.data[i].clone();
        }
        for (int col = 0; col < n; col++)
        {
            // Picks the largest magnitude at or below the diagonal to limit round-off; if even
            // that is under 1e-300 the matrix is treated as singular.
            int pivot = col;
            for (int r = col + 1; r < n; r++)
            {
                if (Math.abs(a[r][col]) > Math.abs(a[pivot][col]))
                    pivot = r;
            }
            if (Math.abs(a[pivot][col]) < 1e-300)
                throw new ArithmeticException();
            double[] t = a[col]; a[col] = a[pivot]; a[pivot] = t;
            t = b[col]; b[col] = b[pivot]; b[pivot] = t;
            for (int r = col + 1; r < n; r++)
            {
                double f = a[r][col] / a[col][col];
                for (int c = col; c < n; c++)
                    a[r][c] -= f * a[col][c];
                for (int c = 0; c < m; c++)
                    b[r][c] -= f * b[col][c];
            }
        }
        Matrix x = new Matrix(n, m);
        // Back substitution from the last row, since a is now upper triangular: a = [[2,1],[0,3]]
        // and b = [4,6] give x1 = 2, then x0 = (4 - 1*2)/2 = 1.
        for (int r = n - 1; r >= 0; r--)
        {
            for (int c = 0; c < m; c++)
            {
                double s = b[r][c];
                for (int k = r + 1; k < n; k++)
                    s -= a[r][k] * x.data[k][c];
                x.data[r][c] = s / a[r][r];
            }
        }
        return x;
    }

    public boolean needsRepaint(int id)
    {
        return false;
    }

    public int getLayerOrder(int id)
    {
        return 0;
    }

    public void extendAxes(Axis2 x, Axis2 y, int id)
    {
        // Rows sit at integer x, so the half-unit margins show the first and last rows at full
        // width.
        x.add(-0.5);
        x.add(data.length - 0.5);
        y.add(axisStart);
        y.add(axisStart + (data.length > 0 ? data[0].length - 1 : 0) * axisStep);
    }

    public void extendRange(Axis2 value, int id)
    {
        for (double[] row : data)
            for (double v : row)
                value.add(v);
    }

    public void draw(LineDrawer drawer, int id)
    {
        if (drawer.lineWidth != 0)
            return;
        Transform t = drawer.transform;
        Graphics2D g = drawer.graphics;
        // Each cell spans one x unit and one axisStep, plus a pixel so neighbours overlap without
        // gaps; scaleX 10 gives w 11, drawn from 5 left of centre.
        int w = 1 + (int) Math.abs(t.getScaleX());
        int h = 1 + (int) Math.abs(axisStep * t.getScaleY());
        for (int r = 0; r < data.length; r++)
        {
            for (int c = 0; c < data[r].length; c++)
            {
                g.setColor(drawer.view.getColor(data[r][c]));
                g.fillRect((int) (r * t.getScaleX() + t.getOffsetX()) - w / 2, (int) ((axisStart + c * axisStep) * t.getScaleY() + t.getOffsetY()) - h / 2, w, h);
            }
        }
    }
}
