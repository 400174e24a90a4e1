/*
 * Groups sample points into named bins. Bin names are matched without regard to case, and a point
 * is added only if no point in its bin lies within 0.5 of its position. getOrAddEntry returns the
 * matching bin or appends a new one, and addSample uses it and reports true only when a point was
 * actually added.
 */
import java.util.ArrayList;

public class SampleGrid
{
   public int minIndex;
   public int maxIndex;
   public int size;
   public int level;
   public int group;
   
   public ArrayList<Bin> entries;
   
   public static boolean guard;
   
   
   public SampleGrid()
   {
      entries = new ArrayList<Bin>();
   }
   
   public Bin getOrAddEntry(String name, double level)
   {
      boolean b = guard;
      Bin entry;
      
      try
      {
            for (Bin item : entries)
            {
              try
              {
                 // The first matching bin is returned unchanged, so its level stays the one given
                 // when it was created.
                 if (name.equalsIgnoreCase(item.name)) return item;
                 if (b) break;
              }
              catch (Exception ex) { throw ex; }
            }
    
            entry = new Bin();
            entry.name = name;
            entry.level = level;
            entries.add(entry);
            
            return entry;
      }
      catch(Exception ex)
      {
         ErrorLogger.log(ex);
      }
      
      return null;
   }
   
   public boolean addSample(String name, double level, double pos, int index, int count)
   {
      boolean b = guard;
      
      Bin entry;
      Point point;
      
      try
      {
            // If the bin lookup fails it returns null; reading its points then throws, the error
            // is logged and false is returned.
            entry = getOrAddEntry(name, level);
    
            for (Point p : entry.points)
            {
              try
              {
                 // With a point at 10.0, a new position of 10.4 is rejected, while 10.5 is added
                 // because the gap is not less than 0.5.
                 if(Math.abs(pos - p.position) < 0.5) return false;
                 if(b) break;
              }
              catch(Exception ex) { throw ex; }
            }
    
            point = new Point();
            point.position = pos;
            point.index = index;
            point.count = count;
            entry.points.add(point);
    
            return true;
      }
      catch(Exception ex)
      {
         ErrorLogger.log(ex);
      }
      
      return false;
   }
}
