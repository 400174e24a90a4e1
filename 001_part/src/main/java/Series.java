public class Series
{
}
