/**
 * Declares an empty class that has no fields or methods.
 */
public class StringTable
{
}
