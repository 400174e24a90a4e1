/**
 * Callback fired when a ZoomScrollBar's visible range changes along one orientation.
 */
public interface ZoomListener {
    void onRangeChanged(ZoomScrollBar source, int orientation, double start, double end);
}
