/**
 * The action buttons ButtonFactory makes; each name serves as the button's label and its command.
 */
public enum ButtonKind
{
    ClearDead,
    Profile,
    Diagram,
    Sequence,
    PickControl
}
