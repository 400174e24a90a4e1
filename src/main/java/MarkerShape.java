public enum MarkerShape
{
    X,
    Plus,
    HollowOval,
    FilledOval,
    FilledSquare
}
