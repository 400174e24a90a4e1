/** Told when the stored state of a background job changes. */
public interface Callback
{
    /**
     * oldState is null when no readable entry existed before this write.
     */
    void onTaskChanged(String filePath, CacheEntry oldState, CacheEntry newState);
}
