/** Receives the percent done and the status text of a long job. */
public interface ProgressListener
{
    /**
     * Reports progress as a double percentage, while the status text goes to setStatus separately.
     */
    void setProgress(double percent);

    void setStatus(String status);
}
