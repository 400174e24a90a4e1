/**
 * Keeps the latest non-null exception in last and prints its stack trace; null is ignored and
 * nothing thrown escapes.
 */
public class ErrorLogger
{
  /** The exception logged last, shown by the main window's error item. */
  public static volatile Exception last;

  public static void log(Exception e)
  {
    try
    {
      if (e != null)
      {
        last = e;
        e.printStackTrace();
      }
    }
    catch (Exception ignored)
    {
    }
  }
}
