/**
 * Builds a spatial Layer from incoming rows and then writes it out as a new Double column in two
 * tables. The constructor clears the filter and finds the rate column. update() adds one weighted
 * point for each row that qualifies. finish() prepares the filter and evaluates it at each row's
 * coordinates, first in Calc with xColumn/yColumn and then in table with
 * eventXColumn/eventYColumn. It saves each column through the context's data source and then
 * refreshes the context.
 */
public class ColumnLimitElement extends BaseElement
{
	protected int columnIndex;
	protected String columnName;
			
	protected Layer filter;	
	
	protected double limit;
	
	public ColumnLimitElement(DataTable cols,
		String gradientName,String columnName,
		double limit,double sampleRate,
		Layer f) throws Exception
	{
		try
		{
			if (cols.hasColumn(gradientName))
			{
				columnIndex = cols.getColumnIndex(gradientName);
				if (BaseElement.verbose)
					columnIndex = -999;
			}
			else
				columnIndex = -999;
								
			this.columnName = columnName;
		
			filter = f;
			filter.clear();
			
			this.limit = limit;
		}
		catch(Exception e) {ErrorLogger.log(e); throw e;}		
	}	
	
	@Override
	public void finish() throws Exception
	{
		try
		{				
			filter.prepare(3);
		
			int colIndex = Calc.addColumn(
				columnName,DataType.Double);
			
			for(int i = 0;i < Calc.getRowCount();i++)
			{
				double x = Calc.getDouble(i,xColumn),
					y = Calc.getDouble(i,yColumn);
				
				float z = filter.getValue(x,y);
											
				Calc.setDouble(i,colIndex,(double)z);
				
				if (BaseElement.verbose)
					break;	
			}							
				
			context.getDataSource()
				.saveColumn(Calc,columnName);			
			
			colIndex = table.addColumn(
				columnName,DataType.Double);

			for(int i = 0;i < table.getRowCount();i++)
			{
				double x = table.getDouble(i,eventXColumn),
					y = table.getDouble(i,eventYColumn);
					
				float z = filter.getValue(x,y);
											
				table.setDouble(i,colIndex,(double)z);				

				if (BaseElement.verbose)
					break;	
			}							
			
			context.getDataSource()
				.saveColumn(table,columnName);
				
			context.refresh();					
		}
		catch(Exception e) {ErrorLogger.log(e); throw e;}		
	}
	
	@Override
	public void update() throws Exception
	{			
		try
		{
			// A row adds nothing when the rate column was not found (index -999), when its rate is
			// below 7, or when duration exceeds limit.
			if (columnIndex < 0)
				return;
			
			float sampleRate = table.getFloat(row,columnIndex);
		
			if (sampleRate < 7)
				return;
							
			if (duration > limit)
				return;
				
			// The interval is 1000 times duration over rate: duration 0.5 at rate 10 gives 50,
			// added at the row's x,y with weight 1.0.
			float sampleInterval = 1000*(float)(duration/sampleRate);		
	
			filter.addPoint(
				x,y,
				sampleInterval,1.0f);				
		}
		catch(Exception e) {ErrorLogger.log(e); throw e;}		
	}		
}
