/**
 * Holds two static flags shared by the whole program; it has no instance state.
 */
public class SelectableItem
{
    public static boolean flag;
    public static boolean interrupted;
}
