/**
 * Selection kinds; its only constant is Nothing.
 */
public enum SelectionType
{
    Nothing
}
