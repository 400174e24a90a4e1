/** The progress sink of a Task2: besides percent and status, a message, a detail and a warning line. */
public interface ProgressListener2 extends ProgressListener
{
    void reset();

    void setMessage(String message);

    void setDetail(String detail);

    void setWarning(String warning);

    default void setCount(long count)
    {
        setDetail(Long.toString(count));
    }
}
