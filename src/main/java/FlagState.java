/**
 * Five named states: None and four coloured flags.
 */
public enum FlagState
{
    None,
    RedFlag,
    GreenFlag,
    YellowFlag,
    BlueFlag
}
