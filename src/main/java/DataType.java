/**
 * Value types of columns and fields, each with a description text. typeFromDescription matches
 * that text exactly and case-sensitively, and returns null for unknown text.
 */
public enum DataType
{
    Short("Short"),
    Int("Int"),
    Float("Float"),
    Double("Double"),
    Text("Text"),
    Bool("Bool"),
    FloatIBM("FloatIBM");

    public final String Description;

    DataType(String description)
    {
        Description = description;
    }

    public static DataType typeFromDescription(String description)
    {
        for (DataType t : values())
        {
            if (t.Description.equals(description))
                return t;
        }
        return null;
    }
}
