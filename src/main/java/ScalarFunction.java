/**
 * Abstract base for a float-to-float transform that subclasses implement; each instance has an
 * enabled flag that starts true and disable() only clears.
 */
public abstract class         ScalarFunction
   {
   protected                  boolean                  enabled = true;
   
   public static              int                      instanceCount;
   
   public                     boolean                 isEnabled()
      {
      return enabled;
      }
     
   public abstract            float                      transform( float x );
   
   public                     void                       disable()
      {
      enabled = false;
      }

   }
