/**
 * Describes a regular grid of cells by its origin, cell size and column and row counts, tracks a
 * cursor snapped to the nearest cell, and derives coarser grids in which each cell spans a square
 * block of the original cells. setCursor stores the raw position and its clamped cell indices in
 * public fields. getTile and matchesGrid rebuild or compare grids from the six defining values.
 * Errors are logged and rethrown.
 */
public class GridGeometry
{
	public static final String GRID_KEY;
	protected double minX;
	protected double minY;
	protected double cellWidth;
	protected double cellHeight;
	protected int columns;
	protected int rows;
	/**
	 * These are set together by setCursor; the six-argument constructor leaves them at zero.
	 */
	public double cursorX;
	public double cursorY;
	public int cellCol;
	public int cellRow;
	// Decodes the key string.
	static
	{
		char[] chars = "".toCharArray();
		int len = chars.length;
		int pos = 0;
		int limit = len;
		char[] buffer = chars;
		int stage;
		if (len == 1)
		{
			stage = 0;
		}
		else
		{
			stage = 1;
		}
		while (true)
		{
			if (stage == 0)
			{
				char[] work = buffer;
				int index = pos;
				while (true)
				{
					char ch = work[index];
					int xorKey;
					switch (pos % 5)
					{
						case 0: xorKey = 123; break;
						case 1: xorKey = 94; break;
						case 2: xorKey = 92; break;
						case 3: xorKey = 68; break;
						default: xorKey = 7; break;
					}
					work[index] = (char)(ch ^ xorKey);
					pos++;
					if (limit != 0) break;
					work = buffer;
					index = limit;
				}
				stage = 1;
				continue;
			}
			if (limit <= pos)
			{
				GRID_KEY = new String(buffer).intern();
				break;
			}
			stage = 0;
		}
	}
	

	public void setCursor(double x, double y) throws Exception
	{
		try
		{
			this.cursorX = x;
			this.cursorY = y;
			// Rounding treats minX as the centre of column 0. With minX 0 and cellWidth 100, x 149
			// gives column 1 and x 151 gives column 2, which a 2-column grid clamps to 1; a
			// negative x clamps to 0.
			this.cellCol = ((int)Math.round((x - this.minX) / this.cellWidth));
			this.cellCol = Math.max(this.cellCol, 0);
			this.cellCol = Math.min(this.cellCol, this.columns - 1);
			this.cellRow = ((int)Math.round((y - this.minY) / this.cellHeight));
			this.cellRow = Math.max(this.cellRow, 0);
			this.cellRow = Math.min(this.cellRow, this.rows - 1);
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
			throw e;
		}
	}

	
	public int getColumns()
	{
		return this.columns;
	}

	
	public double getMinY()
	{
		return this.minY;
	}

	
	public double getCellHeight()
	{
		return this.cellHeight;
	}

	
	public int getRows()
	{
		return this.rows;
	}

	
	public double getMinX()
	{
		return this.minX;
	}

	
	public double getCellWidth()
	{
		return this.cellWidth;
	}

	
	public FitModel createGrid() throws Exception
	{
		try
		{
			return new FitModel(this.minX, this.minY, this.cellWidth, this.columns, this.rows);
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
			throw e;
		}
	}

	
	/**
	 * Offsets the index and clamps it into 0..columns-1; the row versions do the same against
	 * rows.
	 */
	protected int clampColumnMinus(int index, int offset)
	{
		int v2 = Math.max(0, index - offset);
		return Math.min(this.columns - 1, v2);
	}

	
	protected int clampColumnPlus(int index, int offset)
	{
		int v2 = Math.max(0, index + offset);
		return Math.min(this.columns - 1, v2);
	}

	
	protected int clampRowMinus(int index, int offset)
	{
		int v2 = Math.max(0, index - offset);
		return Math.min(this.rows - 1, v2);
	}

	
	protected int clampRowPlus(int index, int offset)
	{
		int v2 = Math.max(0, index + offset);
		return Math.min(this.rows - 1, v2);
	}

	
	public GridGeometry getTile(int factor) throws Exception
	{
		try
		{
			// Factors below 1 are treated as 1, which yields a new grid with this grid's layout.
			int k = Math.max(factor, 1);
			int cols = this.columns / k;
			try
			{
				// The count rounds up so a partial block at the edge still gets a cell; 10 columns
				// with factor 3 give 4.
				if (this.columns % k != 0) cols++;
				
			}
			catch (Exception ie)
			{
				throw ie;
			}

			int rows = this.rows / k;
			try
			{
				if (this.rows % k != 0) rows++;
				
			}
			catch (Exception ie)
			{
				throw ie;
			}

			double blockWidth = k * this.cellWidth;
			double blockHeight = k * this.cellHeight;
			// Moves the origin to the centre of the first block. With minX 0, cellWidth 10 and
			// factor 3 the new origin is 10, the centre of the cells at 0, 10 and 20.
			double blockMinX = this.minX + (k / 2.0D - 0.5D) * this.cellWidth;
			double blockMinY = this.minY + (k / 2.0D - 0.5D) * this.cellHeight;
			GridGeometry grid = new GridGeometry(blockMinX, blockMinY, blockWidth, blockHeight, cols, rows);
			return grid;
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
			throw e;
		}
	}

	
	public boolean isSameGrid(GridGeometry other) throws Exception
	{
		try
		{
			// Compares by passing this grid's values to the other grid's matchesGrid, so the
			// tolerances used are those of matchesGrid.
			return other.matchesGrid(this.minX, this.minY, this.cellWidth, this.cellHeight, this.columns, this.rows);
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
			throw e;
		}
	}

	
	public boolean matchesGrid(double x, double y, double width, double height, int columnCount, int rowCount) throws Exception
	{
		try
		{
			// Counts must match exactly, cell sizes within 0.01, and origins within 1.0.
			if (columnCount != this.columns) return false;
			if (rowCount != this.rows) return false;
			if (Math.abs(this.cellWidth - width) > 0.01D) return false;
			if (Math.abs(this.cellHeight - height) > 0.01D) return false;
			if (Math.abs(this.minX - x) > 1.0D) return false;
			if (Math.abs(this.minY - y) > 1.0D) return false;
			return true;
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
			throw e;
		}
	}

	
	/**
	 * A single 100 by 100 cell at the origin, with the cursor in cell 0,0.
	 */
	public GridGeometry()
	{
		this.minX = 0.0D;
		this.minY = 0.0D;
		this.cellWidth = 100.0D;
		this.cellHeight = 100.0D;
		this.columns = 1;
		this.rows = 1;
		this.cursorX = 0.0D;
		this.cursorY = 0.0D;
		this.cellCol = 0;
		this.cellRow = 0;
	}

	public GridGeometry(double minX, double minY, double cellWidth, double cellHeight, int columns, int rows)
	{
		this.minX = minX;
		this.minY = minY;
		this.cellWidth = cellWidth;
		this.cellHeight = cellHeight;
		this.columns = columns;
		this.rows = rows;
	}

}
