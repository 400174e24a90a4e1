/*
 * Holds a named style's kind, colour and depth as plain public fields.
 */
import java.awt.Color;

public class StyleEntry
{
    public String name;
    public StyleKind kind;
    public Color color;
    public int depth;
}
