/**
 * Fixed elevation or fixed depth, each with its display text.
 */
public enum GeometryMode
{
    FixedElevation("Fixed elevation"),
    FixedDepth("Fixed depth");

    public final String Description;

    GeometryMode(String description)
    {
        Description = description;
    }
}
