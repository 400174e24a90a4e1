/*
 * Checks the database menu against an in-memory MongoDB server that each test binds on the local
 * default port and shuts down afterwards. One test sets the project path and name, seeds two
 * databases and a settings entry, and then runs the import. The other test seeds collections and
 * counts the lines that the listing prints to standard output. Both tests share the server and
 * client fields and depend on the @Before then @After order, because the client connects only once
 * the server is bound.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Set;

import javax.swing.JMenuBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.mongodb.BasicDBObject;
import com.mongodb.MongoClient;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

public class DatabaseMenuTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * A fresh memory backend is made for each test instance, so no data carries over from one test
     * to the next.
     */
    protected MongoServer server = new MongoServer(new MemoryBackend());
    protected MongoClient client;

    @Before
    public void startServer() {
        // The fixed port 27017 is used; if another server already listens there, the bind fails
        // and the test cannot start.
        server.bind("127.0.0.1", 27017);
        client = new MongoClient("127.0.0.1", 27017);
    }

    @After
    public void stopServer() {
        client.close();
        server.shutdownNow();
    }

    @Test
    public void importReplacesTheDatabaseNamedAfterTheProjectWithTheSettingsTable() {
        AppContext app = AppContext.getInstance();
        app.path = tmp.getRoot().getPath() + File.separator;
        app.setProjectName("survey");
        client.getDB("survey").getCollection("old").insert(new BasicDBObject("k", 1));
        client.getDB("other").getCollection("kept").insert(new BasicDBObject("k", 1));
        Settings3.store.put("k", "v");
        new DatabaseMenu(new JMenuBar()).runImport();
        // The project database "survey" still exists after the import, "other" is left alone, and
        // the names are expected in sorted order.
        assertEquals(Arrays.asList("other", "survey"), client.getDatabaseNames());
        // The earlier collection "old" is gone, so the import replaced the whole database rather
        // than adding to it.
        assertEquals(Set.of("settings"), client.getDB("survey").getCollectionNames());
        // One document is expected for each value held in the settings store.
        assertEquals(Settings3.store.values.size(), client.getDB("survey").getCollection("settings").count());
    }

    @Test
    public void listPrintsALinePerDatabaseAndPerCollection() {
        client.getDB("a").getCollection("c1").insert(new BasicDBObject("k", 1));
        client.getDB("a").getCollection("c2").insert(new BasicDBObject("k", 2));
        client.getDB("b").getCollection("c3").insert(new BasicDBObject("k", 3));
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream out = System.out;
        // Standard output is redirected so the listing can be captured; the finally block restores
        // it even if the listing throws.
        System.setOut(new PrintStream(printed));
        try {
            new DatabaseMenu(new JMenuBar()).listDatabases();
        } finally {
            System.setOut(out);
        }
        // Two databases plus three collections give 5 printed lines.
        assertEquals(5, printed.toString().lines().count());
    }
}
