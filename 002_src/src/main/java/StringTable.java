public class StringTable
{
}
