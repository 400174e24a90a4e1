/**
 * The smoothing choices; their ordinals follow the order declared, from None.
 */
public enum SmoothingMode
{
    None,
    ZeroMean,
    TieToAnother
}
