public class ChartModel {
}
