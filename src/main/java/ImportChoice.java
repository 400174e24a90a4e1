/**
 * The choices of an import prompt: Cancel first, then each import, merge or open action.
 */
public enum ImportChoice
{
    Cancel,
    ImportMarine2D,
    Synthetic2D,
    OpenProject,
    ImportGLI,
    ImportMultiple,
    ImportSegyExp,
    Merge,
    ImportSegy,
    ImportSei2D
}
