/**
 * Four named run modes as constants, with no fields or behavior.
 */
public enum RunMode
{
    NotUsed,
    Inside,
    Outside,
    Normal
}
