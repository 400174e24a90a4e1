public class DataBuffer
{
}
