public enum LayoutMode
{
    Statics,
    AVO,
    Velocity,
    Geometry,
    Residual
}
