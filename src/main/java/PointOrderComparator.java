/*
 * Orders DataRecord points by x and then by y, both ascending, so a sort with it groups points
 * column by column.
 */
import java.util.Comparator;

public  class                PointOrderComparator
	implements                Comparator<DataRecord>
   {
   @Override
   public                    int                  compare( DataRecord  thisPoint, 
                                                           DataRecord  thatPoint )
      {
      try
         {   
         if ( thisPoint.x > thatPoint.x )
            return 1;
            
         if ( thisPoint.x < thatPoint.x )
            return -1;
         
         if ( thisPoint.y > thatPoint.y )
            return 1;
         
         // Reached only when y is not greater, so equal y gives 0 and smaller y gives -1; a null
         // record throws, which the catch logs and reports as 0.
         if ( thisPoint.y >= thatPoint.y )
            return 0;
         
         return -1;
         }
      catch ( Exception e )
			{
         ErrorLogger.log( e );
         }
         
		return 0;
      }
   }
