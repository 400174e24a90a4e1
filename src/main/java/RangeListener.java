/**
 * Told by a source object when its range is updated or changed.
 */
public interface RangeListener {
    void rangeUpdated(Object source);

    void rangeChanged(Object source);
}
