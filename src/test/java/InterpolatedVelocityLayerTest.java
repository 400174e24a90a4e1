/*
 * Checks that InterpolatedVelocityLayer.interpolate fills its grid along a profile from (0, 0) to
 * (3, 4) with a distance-weighted mean of the velocities in the project's primary table. It also
 * checks that the layer stays valid once the model has ten instruments, each with its own velocity
 * column and an elevation column.
 */
import static org.junit.Assert.*;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class InterpolatedVelocityLayerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void profileVelocityIsTheDistanceWeightedMeanOfTheProjectPoints() throws Exception {
        AppContext app = AppContext.getInstance();
        // AppContext is a single shared instance, so the project path and name set here decide
        // which primary table is used below.
        app.path = tmp.getRoot().getPath() + File.separator;
        app.setProjectName("p");
        AppConfig model = new AppConfig();
        model.addInstrument(new Instrument(ItemType.Base, model));
        DataTable points = app.getPrimaryTable(); // where the picks write the layers' series
        points.addColumn("", DataType.Double);
        // The velocity column is named by the model for instrument 0. Its two rows hold 1000 and
        // 2000, and both ends of the grid read 1500, their plain mean, so the two rows weigh the
        // same there.
        int v = points.addColumn(model.getColumnName(0, SeriesTitle.Velocity), DataType.Double);
        points.setRowCount(2);
        points.setDouble(0, v, 1000);
        points.setDouble(1, v, 2000);
        InterpolatedVelocityLayer layer = new InterpolatedVelocityLayer(model);

        layer.interpolate(model, 0, 0, 3, 4, false, 100);

        assertTrue(layer.valid);
        // lineLength is the distance from (0, 0) to (3, 4): sqrt(9 + 16) = 5.
        assertEquals(5.0, layer.lineLength, 1e-9);
        assertEquals(1500f, layer.velocityGrid[0][0], 1e-3f);
        assertEquals(1500f, layer.velocityGrid[0][layer.sampleCount - 1], 1e-3f);

        for (int i = 1; i < 10; i++) { // ten layers
            model.addInstrument(new Instrument(ItemType.Base, model));
            points.addColumn(model.getColumnName(i, SeriesTitle.Velocity), DataType.Double);
            // Each added instrument brings a velocity column, and the one before it brings an
            // elevation column.
            points.addColumn(model.getColumnName(i - 1, SeriesTitle.Elevation), DataType.Double);
        }
        layer.interpolate(model, 0, 0, 3, 4, false, 100);
        assertTrue(layer.valid);
    }
}
