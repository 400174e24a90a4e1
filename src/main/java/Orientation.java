/**
 * Two layout directions, used for example to build a vertical FormPanel2.
 */
public enum Orientation
{
    Horizontal,
    Vertical
}
