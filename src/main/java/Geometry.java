/**
 * The two geometry choices, Linear then InteractivePicks, in ordinal order.
 */
public enum Geometry
{
    Linear,
    InteractivePicks
}
