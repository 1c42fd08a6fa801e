/*
 * Runs ConnectionHandler behind a MINA socket acceptor on a free local port and talks to it over
 * plain TCP, one line per command. The test drives the shared GameEngine itself: Client.send ticks
 * it while waiting for input, so server work runs and its lines arrive. The tests cover the
 * welcome, bad commands, a solo game, saving on close, and a two-player room ending when its last
 * player leaves.
 */
package server.networking;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.mina.transport.socket.nio.NioSocketAcceptor;
import org.bson.Document;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.mongodb.client.model.Filters;

import server.Config;
import server.GameEngine;
import server.TestSupport;
import server.database.DatabaseManager;
import server.model.content.gamemode.GameInstanceManager;
import server.model.players.PlayerManager;

class ConnectionHandlerTest {

	private NioSocketAcceptor acceptor;
	private final GameEngine engine = new GameEngine();

	class Client {
		final Socket socket;
		final BufferedReader in;
		final PrintWriter out;

		Client() throws Exception {
			socket = new Socket("127.0.0.1", acceptor.getLocalAddress().getPort());
			// Stops a blocking read after 5 seconds instead of hanging the test.
			socket.setSoTimeout(5000);
			in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
			out = new PrintWriter(socket.getOutputStream(), true);
		}

		/** Sends the command, then reads lines, ticking the engine, until one starts with expected. */
		List<String> send(String command, String expected) throws Exception {
			if (command != null)
				out.println(command);
			List<String> lines = new ArrayList<>();
			// The wait is ten seconds in all, and each empty wait ticks the engine and sleeps 5 ms
			// so that server output gets produced.
			long deadline = System.currentTimeMillis() + 10000;
			while (true) {
				while (!in.ready()) {
					assertTrue(System.currentTimeMillis() < deadline, "no " + expected + " in " + lines);
					engine.update();
					Thread.sleep(5);
				}
				String line = in.readLine();
				lines.add(line);
				if (line.startsWith(expected))
					return lines;
			}
		}
	}

	@BeforeEach
	void start() throws Exception {
		TestSupport.reset();
		acceptor = new NioSocketAcceptor();
		acceptor.setHandler(new ConnectionHandler());
		// Port 0 lets the system pick a free port, which Client reads back from the acceptor.
		acceptor.bind(new InetSocketAddress("127.0.0.1", 0));
	}

	@AfterEach
	void stop() {
		// dispose(true) waits for the acceptor to stop, so its port and threads do not carry into
		// the next test.
		acceptor.dispose(true);
	}

	@Test
	void clientJoinsSoloGameAndIsSavedWhenItCloses() throws Exception {
		Client client = new Client();
		assertEquals("message " + Config.WELCOME_MESSAGE, client.send(null, "message").get(0));
		client.send("name tester", "message Name set to tester");
		assertEquals("message Unknown command: jump", client.send("jump", "message").get(0));
		assertEquals("message Not a valid number in: solo x", client.send("solo x", "message").get(0));
		List<String> lines = client.send("solo 1", "joinedinstance");
		assertTrue(lines.stream().anyMatch(l -> l.startsWith("player -1 ")), lines.toString());
		assertTrue(lines.contains("sound teleport"), lines.toString());
		assertNotNull(GameInstanceManager.getInstance(PlayerManager.getInstance().players[0].gameInstanceId));

		client.socket.close();
		// Up to 200 ticks of 10 ms give the server time to see the close and free slot 0.
		for (int i = 0; i < 200 && PlayerManager.getInstance().players[0] != null; i++) {
			engine.update();
			Thread.sleep(10);
		}
		assertNull(PlayerManager.getInstance().players[0]);
		assertNull(GameInstanceManager.getInstance(0));
		assertNotNull(DatabaseManager.database.getCollection("players").find(Filters.eq("name", "tester")).first());
	}

	@Test
	void fullRoomStartsOneGroupGameAndTheLastToLeaveEndsIt() throws Exception {
		Client first = new Client();
		Client second = new Client();
		first.send(null, "message");
		second.send(null, "message");
		// first waits in a 1/2 room, then second fills it. Both get joinedinstance, and first
		// reads its line afterwards.
		first.send("room 2", "rooms 1/2");
		second.send("room 2", "joinedinstance");
		first.send(null, "joinedinstance");
		int instanceId = PlayerManager.getInstance().players[0].gameInstanceId;
		assertEquals(instanceId, PlayerManager.getInstance().players[1].gameInstanceId);
		assertEquals(2, GameInstanceManager.getInstance(instanceId).getPlayerCount());

		// Each leave is confirmed by a voice 0 line, and the instance survives until its last
		// player leaves.
		first.send("leave", "voice 0");
		assertNotNull(GameInstanceManager.getInstance(instanceId));
		second.send("leave", "voice 0");
		assertNull(GameInstanceManager.getInstance(instanceId));
	}
}
