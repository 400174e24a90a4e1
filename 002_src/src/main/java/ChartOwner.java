/**
 * Owner of a histogram and its range panel: it hears when the user changed the range.
 */
public interface ChartOwner {

    void onRangeChanged(Object source);
}
