public class Layout
{
}
