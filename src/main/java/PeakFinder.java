/**
 * Holds one static integer debug flag, zero until it is set.
 */
public class PeakFinder
{
    public static int debugFlag;
}
