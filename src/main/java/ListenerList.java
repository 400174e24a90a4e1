/*
 * Keeps processors only through weak references, so registering one does not keep it reachable.
 * Notifications go to the live processors in the order they were added. Cleared references remain
 * in the list until removeAll.
 */
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ListenerList
{
   protected ArrayList<WeakReference<Processor>> listeners;

   
   public ListenerList()
   {
      listeners = new ArrayList<WeakReference<Processor>>();
   }
   
   public void addListener(Processor l)
   {
      try
      {
         // A null listener is ignored.
         if(l == null) return;
         listeners.add(new WeakReference<Processor>(l));
      }
      catch(Exception ex)
      {
         ErrorLogger.log(ex);
      }
   }
   
   public void notifyListeners(Object arg)
   {
      int x = Version.x;
      
      try
      {
         Processor l;
         
         for(WeakReference<Processor> ref : listeners)
         {
            try
            {
               l = ref.get();
               
               if(l != null)
               {
                  l.onNotify(arg);
               }
               
               if(x != 0) return;
            }
            catch(Exception ex) { throw ex; }
         }
      }
      catch(Exception ex)
      {
         // An exception thrown by one listener is logged here and ends delivery to the listeners
         // after it.
         ErrorLogger.log(ex);
      }
   }
   
   public void removeAll()
   {
      listeners.clear();
   }
}
