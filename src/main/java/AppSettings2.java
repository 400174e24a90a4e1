/**
 * Holds two static booleans, debugFlag and testing, set and read from anywhere.
 */
public class AppSettings2 {
    public static boolean debugFlag;
    public static boolean testing;
}
