public class ChartContext {
}
