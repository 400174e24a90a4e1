/** A chart that owns a crosshair layer (CrosshairLayer): the shot display. */
public interface ChartModel {
}
