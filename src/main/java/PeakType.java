/**
 * Classifies an event as a peak, a trough, or no event.
 */
public enum PeakType
{
    Peak,
    Trough,
    NoEvent
}
