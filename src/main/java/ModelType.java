/**
 * The model kinds offered: Layered, Eikonal3D and FWI3D.
 */
public enum ModelType
{
    Layered,
    Eikonal3D,
    FWI3D
}
