/*
 * Holds an owning panel reference, an optional profile line and a color, red by default.
 */
import java.awt.Color;

public class ChartSeriesStyle {
  final ProfileListPanel owner;
  public ProfileLine model;
  public Color color;
  protected ChartSeriesStyle(ProfileListPanel owner) {
    this.owner = owner;
    model = null;
    color = Color.red;
  }
}
