public class ErrorLogger
{
  public static void log(Exception e)
  {
    try
    {
      if (e != null)
      {
        e.printStackTrace();
      }
    }
    catch (Exception ignored)
    {
    }
  }
}
