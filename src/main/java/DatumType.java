/**
 * Four datum kinds, each carrying its display text in Description.
 */
public enum DatumType
{
    FixedElevation("Fixed elevation"),
    FixedDepth("Fixed depth"),
    LayerSurface("Layer surface"),
    Surface("Surface");

    public final String Description;

    DatumType(String description)
    {
        Description = description;
    }
}
