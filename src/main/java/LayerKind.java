public enum LayerKind
{
    Geometry,
    Import
}
