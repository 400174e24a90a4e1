public class Log
{
  public static boolean enabled;
  public static boolean debugMode;
}
