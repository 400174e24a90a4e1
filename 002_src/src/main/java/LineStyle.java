public class LineStyle {
}
