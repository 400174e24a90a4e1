// Stand-in for a MongoDB server, for DatabaseMenu: mongo-java-server with its in-memory backend on 127.0.0.1:27017,
// the port DatabaseMenu names. It runs until stopped; its data is gone then.
import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

public class MongoServerStandIn {

    public static void main(String[] args) {
        new MongoServer(new MemoryBackend()).bind("127.0.0.1", 27017);
    }
}
