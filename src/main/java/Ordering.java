/**
 * Lists three orderings, each with its readable text in the public Description field.
 */
public enum Ordering
{
    None("None"),
    CoordScalar("Coordinate scalar"),
    FactorDivide("Divide by factor");

    public final String Description;

    Ordering(String description)
    {
        Description = description;
    }
}
