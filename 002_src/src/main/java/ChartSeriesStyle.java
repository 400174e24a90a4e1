import java.awt.Color;

public class ChartSeriesStyle {
  final AppConfig2 owner;
  public ProfileLine model;
  public Color color;
  protected ChartSeriesStyle(AppConfig2 owner) {
    this.owner = owner;
    model = null;
    color = Color.red;
  }
}
