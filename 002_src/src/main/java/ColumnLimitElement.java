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
	public void writeResults() throws Exception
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
				
			owner.getColumnInfo()
				.register(Calc,columnName);			
			
			colIndex = eventTable.addColumn(
				columnName,DataType.Double);

			for(int i = 0;i < eventTable.getRowCount();i++)
			{
				double x = eventTable.getDouble(i,eventXColumn),
					y = eventTable.getDouble(i,eventYColumn);
					
				float z = filter.getValue(x,y);
											
				eventTable.setDouble(i,colIndex,(double)z);				

				if (BaseElement.verbose)
					break;	
			}							
			
			owner.getColumnInfo()
				.register(eventTable,columnName);
				
			owner.refresh();					
		}
		catch(Exception e) {ErrorLogger.log(e); throw e;}		
	}
	
	@Override
	public void processEvent() throws Exception
	{			
		try
		{
			if (columnIndex < 0)
				return;
			
			float sampleRate = EventType.getValue(event,columnIndex);
		
			if (sampleRate < 7)
				return;
							
			if (duration > limit)
				return;
				
			float sampleInterval = 1000*(float)(duration/sampleRate);		
	
			filter.addPoint(
				eventX,eventY,
				sampleInterval,1.0f);				
		}
		catch(Exception e) {ErrorLogger.log(e); throw e;}		
	}		
}
