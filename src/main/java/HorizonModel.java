/** The project's horizon surfaces: a horizon is given its surface attribute by saving that column of its table in the project. */
public class HorizonModel {

    /**
     * Delegates to the app's data source; any failure there reaches the caller as an exception.
     */
    public void setAttribute(DataTable horizon, String attribute) throws Exception {
        AppContext.getInstance().getDataSource().saveColumn(horizon, attribute);
    }
}
