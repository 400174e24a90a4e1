/**
 * The kinds a statics layer (Instrument) can have; new layers are named after them.
 */
public enum ItemType
{
    Base,
    Free
}
