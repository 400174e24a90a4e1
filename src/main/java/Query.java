/**
 * States of a run: working, or finished by success, failure or halt.
 */
public enum Query
{
    Working,
    FinishedSuccess,
    FinishedFailure,
    FinishedHalted
}
