/** The sort and queue state of a pick widget. */
public class SortModel {
}
