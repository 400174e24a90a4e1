/**
 * Chart series titles: Elevation and Velocity.
 */
public enum SeriesTitle
{
    Elevation,
    Velocity
}
