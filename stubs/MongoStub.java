/*
 * Stand-in for the MongoDB server, which no package served here provides: an in-memory
 * mongo-java-server on the host and port that MONGO_DB_CONNECTION_STRING names in
 * resources/config.properties. Its data lasts as long as the process.
 * Run from the repository root: java -cp "$(cat target/classpath.txt)" stubs/MongoStub.java
 */
import java.io.FileReader;
import java.util.Properties;

import com.mongodb.ConnectionString;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

public class MongoStub {

	public static void main(String[] args) throws Exception {
		Properties properties = new Properties();
		try (FileReader reader = new FileReader("resources/config.properties")) {
			properties.load(reader);
		}
		String host = new ConnectionString(properties.getProperty("MONGO_DB_CONNECTION_STRING")).getHosts().get(0);
		String[] hostAndPort = host.split(":");
		MongoServer server = new MongoServer(new MemoryBackend());
		server.bind(hostAndPort[0], hostAndPort.length > 1 ? Integer.parseInt(hostAndPort[1]) : 27017);
		System.out.println("MongoDB stand-in listening on " + host);
		Thread.currentThread().join();
	}
}
