public class Matrix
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
        int n = data.length;
        int m = rhs.data[0].length;
        double[][] a = new double[n][];
        double[][] b = new double[n][];
        for (int i = 0; i < n; i++)
        {
            a[i] = data[i].clone();
            b[i] = rhs.data[i].clone();
        }
        for (int col = 0; col < n; col++)
        {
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
}
