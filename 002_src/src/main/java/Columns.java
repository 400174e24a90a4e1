public enum Columns
{
    Sequential,
    Shot,
    Receiver,
    Bin
}
