/**
 * Holds one point of a Series: a kind code, an index and count, and a start and end value,
 * together with the owning series fixed at construction.
 */
public class SeriesPoint
{
   public int kind;
   public int index;
   public int count;
   public double start;
   public double end;
   
   final Series series;

   
   public SeriesPoint(Series series, int kind, int index, int count, double start, double end)
   {
      boolean b = SampleGrid.guard;
      
      this.series = series;
      this.kind = kind;
      this.index = index;
      this.count = count;
      this.start = start;
      this.end = end;
      
      if(Log.enabled) SampleGrid.guard = (!b);
   }
}
