public enum SelectionType
{
    Nothing
}
