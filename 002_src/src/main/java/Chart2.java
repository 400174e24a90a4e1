public class Chart2 {
}
