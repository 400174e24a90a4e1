/**
 * Mutable pair of long start and end times, stored as given with no ordering check.
 */
public class TimeRange {
    public long startTime;
    public long endTime;
    
    public TimeRange(long startTime, long endTime) {
        this.startTime = 0L;
        this.endTime = 0L;
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
