/**
 * Two display choices, Toggle and SideBySide, with no data attached.
 */
public enum DisplayMode
{
    Toggle,
    SideBySide
}
