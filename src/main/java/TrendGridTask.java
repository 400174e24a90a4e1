import java.util.ArrayList;

/*******************************************************************
Computes trend curves over a grid of cells.
*******************************************************************/
public class TrendGridTask extends Task2
{
	protected FeatureSet<GridCell> grid=new FeatureSet<GridCell>();
	protected String fieldName="";
	protected double cellSize=5000.0;
	protected double binWidth=1000.0;
	protected double[] weights;

	private static final String[] strings={

		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),

	};

	/*******************************************************************
	Decode a stored string.
	*******************************************************************/
	private static String decode(String text)
	{
		char[] chars=text.toCharArray();
		for (int i=0;i<chars.length;i++)
		{
			int mask;
			switch (i%5)
			{
				case 0: mask=94; break;
				case 1: mask=65; break;
				case 2: mask=70; break;
				case 3: mask=95; break;
				default: mask=111; break;
			}
			chars[i]=(char)(chars[i]^mask);
		}
		return(new String(chars).intern());
	}

	/*******************************************************************
	Constructor.
	*******************************************************************/
	public TrendGridTask()
	{
		// Setup the task description
		active=true;
		title=strings[7];

		// Setup the grid parameters
		cancelable=true;
		bufferSize=512;

		// Count the session when the quick flag is set
		if (GridCell.quick) AppContext.sessionCount++;
	}

	/*******************************************************************
	Get a cell from the grid.
	*******************************************************************/
	protected GridCell getCell(double x,double y)
	{
		try
		{
			// Get the cell indices
			int tx=(int)Math.round(x/cellSize);
			int ty=(int)Math.round(y/cellSize);

			// If the cell exists then return it
			if (grid.contains(tx,ty))
				return(grid.get(tx,ty));

			// Otherwise create the cell at the grid position
			GridCell gcell=new GridCell(this);
			gcell.x=cellSize*tx;
			gcell.y=cellSize*ty;
			grid.put(gcell,tx,ty);
			return(gcell);
		}

		// Handle exceptions
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
			return(null);
		}
	}

	/*******************************************************************
	Fill the grid.
	*******************************************************************/
	protected boolean fillGrid(ProgressListener2 progressListener)
	{
		boolean triggered=GridCell.quick;

		// Handle exceptions
		try
		{
			// Configure the progress bar
			progressListener.setMessage(strings[0]);

			// Get the data source
			AppContext context=AppContext.getInstance();
			DataSource dataSource=context.getDataSource();
			DataTable table=dataSource.getTable();
			DataTable cmp=Columns.positions;
			int columnIndex=table.getColumnIndex(fieldName);

			// Copy the points
			for (int irow=0;irow<table.getRowCount();irow++)
			{
				// Is this a valid point?
				float value=table.getFloat(irow,columnIndex);
				if (value>0.0f)
				{
					// Get the sample position
					double x=cmp.getDouble(irow,Columns.x);
					double y=cmp.getDouble(irow,Columns.y);
					double z=cmp.getFloat(irow,Columns.z);

					// Update the cell statistics
					GridCell gcell=getCell(x,y);
					gcell.count++;
					gcell.maxBin=Math.max(gcell.maxBin,z);
					gcell.maxValue=Math.max(gcell.maxValue,value);
				}

				// Update the progress
				if (irow%100000==0)
					progressListener.setProgress(100.0*irow/table.getRowCount());

				// Quick exit test
				if (triggered) break;
			}

			// Return success
			return(true);
		}

		// Handle exceptions
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
			errorMessage=ex.getMessage();
			failed=true;
			return(false);
		}
	}

	/*******************************************************************
	Accumulate samples in the grid.
	*******************************************************************/
	protected boolean accumulate(ProgressListener2 progressListener)
	{
		boolean triggered=GridCell.quick;

		// Handle exceptions
		try
		{
			// Get the data source
			AppContext context=AppContext.getInstance();
			DataSource dataSource=context.getDataSource();
			DataTable table=dataSource.getTable();
			DataTable cmp=Columns.positions;
			int columnIndex=table.getColumnIndex(fieldName);

			// Clear the grid
			ArrayList<GridCell> list=grid.values();
			for (GridCell gcell:list)
			{
				gcell.clear();

				// Quick exit test
				if (triggered) break;
			}

			// Copy the points
			for (int irow=0;irow<table.getRowCount();irow++)
			{
				// Is this a valid point?
				float value=table.getFloat(irow,columnIndex);
				if (value>0.0f)
				{
					// Get the sample position
					double x=cmp.getDouble(irow,Columns.x);
					double y=cmp.getDouble(irow,Columns.y);
					double z=cmp.getFloat(irow,Columns.z);

					// Enabled?
					GridCell gcell=getCell(x,y);
					if (gcell.enabled)
					{
						// Get the weight of the sample
						int index=(int)(z/binWidth);
						double delta=Math.abs(value-gcell.mean[index])/weights[index];
						double weight=1.0/(1.0+delta*delta);
						gcell.sampleCounts[index]++;
						gcell.weightedSum[index]+=weight*value;
						gcell.weightTotal[index]+=weight;
					}

					// Update the cell statistics
					gcell.count++;
					gcell.maxBin=Math.max(gcell.maxBin,z);
					gcell.maxValue=Math.max(gcell.maxValue,value);
				}

				// Update the progress
				if (irow%100000==0)
					progressListener.setProgress(100.0*irow/table.getRowCount());

				// Quick exit test
				if (triggered) break;
			}

			// Compute the mean values
			for (GridCell gcell:list)
			{
				gcell.finish();

				// Quick exit test
				if (triggered) break;
			}

			// Return success
			return(true);
		}

		// Handle exceptions
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
			errorMessage=ex.getMessage();
			failed=true;
			return(false);
		}
	}

	/*******************************************************************
	Compute weights.
	*******************************************************************/
	protected boolean computeWeights()
	{
		boolean triggered=GridCell.quick;

		// Handle exceptions
		try
		{
			// Get the ranges
			double maxx=0.0;
			double maxy=0.0;
			int count=0;
			ArrayList<GridCell> list=grid.values();
			for (GridCell gcell:list)
			{
				// Update the maxima
				maxx=Math.max(maxx,gcell.maxBin);
				maxy=Math.max(maxy,gcell.maxValue);
				count=Math.max(count,gcell.count);

				// Dump the cell counts
				System.out.println(String.format(strings[6],(int)gcell.x,(int)gcell.y,gcell.count,(int)gcell.maxBin,(int)gcell.maxValue));

				// Quick exit test
				if (triggered) break;
			}

			// Do we have enough samples?
			if (count<3000)
			{
				errorMessage=strings[5];
				failed=true;
				return(false);
			}

			// Compute the enabled threshold
			int threshold=Math.max(3000,count/3);

			// Setup the range
			int ms=2+(int)(maxx/binWidth);

			// Initialize the cells
			for (GridCell gcell:list)
			{
				gcell.enabled=(gcell.count>=threshold);
				gcell.allocate(ms);

				// Quick exit test
				if (triggered) break;
			}

			// Allocate the weighting array
			weights=new double[ms];

			// Return success
			return(true);
		}

		// Handle exceptions
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
			errorMessage=ex.getMessage();
			failed=true;
			return(false);
		}
	}

	/*******************************************************************
	Compute the grid.
	*******************************************************************/
	@Override
	public boolean compute(ProgressListener2 progressListener)
	{
		boolean triggered=GridCell.quick;

		// Handle exceptions
		try
		{
			// Get the configuration settings
			fieldName=settings.getString(strings[1],strings[4]);
			cellSize=settings.getDouble(strings[2],1000.0);

			// Enforce the constraint
			AppContext context=AppContext.getInstance();
			boolean compact=context.isCompact();
			if (compact)
			{
				// Compute the constrained range
				cellSize=Math.max(cellSize,1000.0);
				cellSize=Math.min(cellSize,10000.0);

				// Compute the bin width
				binWidth=1000.0;
			}

			// Otherwise we are high density
			if (!compact || triggered)
			{
				// Compute the constrained range
				cellSize=Math.max(cellSize,200.0);
				cellSize=Math.min(cellSize,3000.0);

				// Compute the bin width
				binWidth=300.0;
			}

			// Fill the grid
			if (!fillGrid(progressListener)) return(false);

			// Compute the bin weights
			if (!computeWeights()) return(false);

			// Compute the mean values
			int iterations=5;
			for (int iter=1;iter<=iterations;iter++)
			{
				// Update the progress
				progressListener.setMessage(String.format(strings[3],iter,iterations));

				// Initial pass?
				if (iter==1)
				{
					// Reset the weights
					for (int i=0;i<weights.length;i++)
					{
						weights[i]=10000000.0;

						// Quick exit test
						if (triggered) break;
					}
				}

				// Later passes
				if (iter!=1 || triggered)
				{
					// Compute the depth scale
					double step=500.0/iter;

					// Reassign the weights
					for (int i=0;i<weights.length;i++)
					{
						weights[i]=30.0+(i+1)*step/weights.length;

						// Quick exit test
						if (triggered) break;
					}
				}

				// Accumulate the samples
				accumulate(progressListener);

				// Quick exit test
				if (triggered) break;
			}

			// Update the chart
			Chart chart=context.getChart();
			chart.clear();
			float[] px=new float[weights.length];
			float[] py=new float[weights.length];
			ArrayList<GridCell> list=grid.values();
			for (GridCell gcell:list)
			{
				// Is this cell used?
				if (gcell.enabled)
				{
					// Copy the valid points to the series
					int ms=0;
					for (int i=0;i<weights.length;i++)
					{
						// Valid?
						if (gcell.sampleCounts[i]>30)
						{
							px[ms]=(i+0.5f)*(float)binWidth;
							py[ms]=(float)gcell.mean[i];
							ms++;
						}

						// Quick exit test
						if (triggered) break;
					}

					// Do we have points?
					if (ms>0)
					{
						chart.addPoint(gcell.x,gcell.y);
						chart.addSeries(ms,px,py);
					}
				}

				// Quick exit test
				if (triggered) break;
			}

			// Apply the chart style and post the event
			chart.setStyle(context.getChartStyle());
			EventBus.post(EventType.MoveoutTrendModified,null,null);

			// Return success
			return(true);
		}

		// Handle exceptions
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
			errorMessage=ex.getMessage();
			failed=true;
			return(false);
		}
	}
}
