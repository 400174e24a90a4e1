/** A marine 2-D data set: imported as any other trace data set of the project. */
public class MarineDataset extends SeismicDataset
{
}
