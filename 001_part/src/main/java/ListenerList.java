import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ListenerList
{
   protected ArrayList<WeakReference<Listener>> listeners;

   
   public ListenerList()
   {
      listeners = new ArrayList<WeakReference<Listener>>();
   }
   
   public void addListener(Listener l)
   {
      try
      {
         if(l == null) return;
         listeners.add(new WeakReference<Listener>(l));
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
         Listener l;
         
         for(WeakReference<Listener> ref : listeners)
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
         ErrorLogger.log(ex);
      }
   }
   
   public void removeAll()
   {
      listeners.clear();
   }
}
