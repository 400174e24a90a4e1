public class ChartModel2 {
}
