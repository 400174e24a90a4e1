/** Told when the tasks of an ItemRegistry change. */
public interface Observer
{
    /**
     * Called with the registry whose tasks changed, and any exception passes on to the caller.
     */
    void update(ItemRegistry registry) throws Exception;
}
