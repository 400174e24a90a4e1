/**
 * Trace positions taken from the trace header, or uniformly spaced.
 */
public enum HeaderMode
{
    TraceHeader,
    UniformSpacing
}
