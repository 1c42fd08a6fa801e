package server;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import org.apache.mina.core.filterchain.IoFilterAdapter;
import org.apache.mina.core.session.DummySession;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.core.write.WriteRequest;

import com.sun.net.httpserver.HttpServer;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import server.database.DatabaseManager;
import server.model.content.GameRoomManager;
import server.model.content.drops.DropTableManager;
import server.model.content.gamemode.GameInstanceManager;
import server.model.players.Player;
import server.model.players.PlayerManager;
import server.util.Scheduler;

/**
 * The in-memory MongoDB and wallet service that the tests' settings in pom.xml point at, players
 * on sessions that record what is sent to them, and a clean game between tests.
 */
public class TestSupport {

	/** Requests the test wallet service received, as "PATH BODY". */
	public static final List<String> walletRequests = new CopyOnWriteArrayList<>();
	/** The test wallet service's answer to a request body. */
	public static volatile Function<String, String> walletReply = body -> "";
	private static boolean started;

	public static synchronized void startServices() throws IOException {
		if (started)
			return;
		started = true;
		new MongoServer(new MemoryBackend()).bind("127.0.0.1", 27117);
		HttpServer wallet = HttpServer.create(new InetSocketAddress("127.0.0.1", 18090), 0);
		wallet.createContext("/", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			walletRequests.add(exchange.getRequestURI().getPath() + " " + body);
			byte[] reply = walletReply.apply(body).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, reply.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(reply);
			}
		});
		wallet.start();
		DropTableManager.getInstance().init();
	}

	/** Ends every game, logs everyone out and empties the test database and wallet records. */
	public static void reset() throws Exception {
		startServices();
		for (int i = 0; i < GameInstanceManager.MAX_INSTANCE_COUNT; i++)
			GameInstanceManager.destroyInstance(i);
		for (int i = 0; i < PlayerManager.MAX_PLAYERS; i++)
			GameRoomManager.getInstance().leaveGameRoom(i);
		Arrays.fill(PlayerManager.getInstance().players, null);
		flushScheduler();
		DatabaseManager.getInstance();
		DatabaseManager.database.drop();
		walletRequests.clear();
		walletReply = body -> "";
	}

	/** A logged-in player whose session keeps the lines sent to it. */
	public static Player player(int uuid, String name) {
		IoSession session = new DummySession();
		List<String> lines = new CopyOnWriteArrayList<>();
		session.setAttribute("lines", lines);
		session.getFilterChain().addLast("record", new IoFilterAdapter() {
			@Override
			public void filterWrite(NextFilter next, IoSession s, WriteRequest request) {
				lines.add(String.valueOf(request.getOriginalMessage() != null ? request.getOriginalMessage() : request.getMessage()));
			}
		});
		Player p = new Player(session, uuid);
		p.name = name;
		PlayerManager.getInstance().players[uuid] = p;
		return p;
	}

	@SuppressWarnings("unchecked")
	public static List<String> lines(Player p) {
		return (List<String>) p.session.getAttribute("lines");
	}

	/** Waits for the wallet calls queued so far. */
	public static void flushScheduler() throws Exception {
		Scheduler.getScheduler().submit(() -> {
		}).get();
	}

	public static void tick(GameEngine engine, int ticks) {
		for (int i = 0; i < ticks; i++)
			engine.update();
	}
}
