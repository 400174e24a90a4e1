/**
 * The three values a base map display setting can take: Normal, Inverted and Basemap.
 */
public enum Basemap
{
    Normal,
    Inverted,
    Basemap
}
