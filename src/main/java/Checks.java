/*
 * Offers static helpers that check a DataSet2 and build subsets of it. Each subset shares the
 * source's columns object and holds the source's own channels; nothing is copied.
 */
import java.util.ArrayList;
import java.util.Collections;

public class Checks
{
   public static void validate(DataSet2 data) throws Exception
   {
      // A null set fails with IllegalArgumentException, and a set without columns fails with
      // IllegalStateException.
      if (data == null) throw new IllegalArgumentException();
      if (data.getColumns().size() < 1) throw new IllegalStateException();
   }

   protected static DataSet2 view(DataSet2 source)
   {
      DataSet2 part = new DataSet2();
      part.columns = source.columns;
      return part;
   }

   public static DataSet2 slice(DataSet2 source, int offset, int count)
   {
      DataSet2 part = view(source);
      // Count is clipped at the end: with 10 channels, offset 8 and count 5 take channels 8 and 9.
      int end = Math.min(source.size(), offset + count);
      for (int i = offset; i < end; i++)
      {
         part.channels.add(source.getChannel(i));
      }
      return part;
   }

   public static ArrayList<Integer> groupIndices(DataSet2 source, String group, String name)
   {
      ArrayList<Integer> values = new ArrayList<Integer>();
      int column = source.getColumns().indexOf(group, name);
      // An unknown column gives an empty list.
      if (column < 0) return values;
      for (int i = 0; i < source.size(); i++)
      {
         Integer value = source.getChannel(i).getValues().getInt(column);
         // This keeps each distinct value once, and the list is then sorted ascending.
         if (!values.contains(value)) values.add(value);
      }
      Collections.sort(values);
      return values;
   }

   public static DataSet2 selectGroup(DataSet2 source, String group, String name, int value)
   {
      DataSet2 part = view(source);
      int column = source.getColumns().indexOf(group, name);
      // An unknown column leaves the loop at once, so the result has no channels.
      for (int i = 0; column >= 0 && i < source.size(); i++)
      {
         Channel channel = source.getChannel(i);
         if (channel.getValues().getInt(column) == value) part.channels.add(channel);
      }
      return part;
   }
}
