/**
 * Lists three modes: Normal and two anisotropic ones, fast and slow.
 */
public enum AnisotropyMode
{
    Normal,
    AnisotropicFast,
    AnisotropicSlow
}
