/**
 * A lazily created singleton; getDefault returns the application context's current data source.
 */
public class DataSources
{
    private static DataSources instance;

    public static synchronized DataSources getInstance()
    {
        if (instance == null)
            instance = new DataSources();
        return instance;
    }

    public DataSource getDefault()
    {
        return AppContext.getInstance().getDataSource();
    }
}
