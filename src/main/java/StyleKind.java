/**
 * Names the two style kinds, Line and Fill, as enum constants.
 */
public enum StyleKind
{
    Line,
    Fill
}
