/**
 * One static int, shared by all code in the program.
 */
public class RecordFlow
{
    public static int state;
}
