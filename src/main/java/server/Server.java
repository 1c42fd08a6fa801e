/*
 * Boots the game server. It loads the special-weapon table, starts a background refresher for
 * weapon bonuses, and binds a socket acceptor that hands connections to ConnectionHandler. It then
 * runs GameEngine.update in a fixed-rate loop on the main thread until shutdownServer is set. Loop
 * timing is kept in shared static counters that debug() reports and resets. When the loop exits,
 * the engine is destroyed and the acceptor disposed, and a shutdown hook also destroys the engine.
 */
package server;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.text.DecimalFormat;
import java.util.logging.Logger;

import org.apache.mina.core.service.IoAcceptor;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;

import server.model.players.Player;
import server.model.players.PlayerManager;
import server.networking.ConnectionHandler;
import server.util.SimpleTimer;

/**
 * Game server.
 */
public class Server {

	public static final Logger logger = Logger.getLogger(Server.class.getName());

	private static final int PORT = Config.SERVER_PORT;
	private final IoAcceptor acceptor = new NioSocketAcceptor();
	public static GameEngine gameEngine;
	/**
	 * A value of -1 means no countdown. A positive value drops by one each tick, and the server
	 * stops on the tick where it reaches 0; for example, 3 stops after the third tick's update has
	 * run.
	 */
	public static int updateTicks = -1;
	public static boolean shutdownServer = false;

	public Server() {
		debugPercentFormat = new DecimalFormat("0.0#%");
		engineTimer = new SimpleTimer();
		debugTimer = new SimpleTimer();
		acceptor.setHandler(new ConnectionHandler());
	}

	public Server bind(int port) throws IOException {
		acceptor.bind(new InetSocketAddress(port));
		return this;
	}

	private static long cycleTime, cycles, totalCycleTime, sleepTime;

	private static SimpleTimer engineTimer, debugTimer;

	private static DecimalFormat debugPercentFormat;

	public static void main(String[] args) throws IOException {
		// The weapon table is loaded before the refresher thread starts, so that thread's
		// multiplier lookups have data to read.
		SpecialWeaponConfig.loadConfig();
		// Start periodic check thread
		startPeriodicCheck();
		// With no arguments, args[0] throws. That exception is swallowed, so the server simply
		// starts in non-live mode.
		try {
			if (args[0].contains("live"))
				Config.LIVE_SERVER = true;
		} catch (Exception e) {
		}

		Server server = new Server();
		try {
			// bind returns this so that start can be chained. If binding fails, the acceptor is
			// disposed and the exception rethrown, which ends main.
			server.bind(PORT).start();

		} catch (Exception e) {
			server.acceptor.dispose();
			throw e;
		}

		// The lambda reads the static gameEngine only when the hook runs, so it picks up the
		// engine assigned below.
		Thread savePlayers = new Thread(() -> {
			gameEngine.destruct();
		});
		Runtime.getRuntime().addShutdownHook(savePlayers);

		gameEngine = new GameEngine();
		gameEngine.init();
		System.out.println("Listening for connections on port " + Config.SERVER_PORT + "...");

		// Counts down and stops server after certain amount of ticks.
		try {
			while (!shutdownServer) {
				long startTime = System.currentTimeMillis();
				engineTimer.reset();

				if (updateTicks > 0) {
					updateTicks--;
				}

				if (updateTicks == 0)
					shutdownServer = true;

				gameEngine.update();

				cycleTime = engineTimer.elapsed();
				sleepTime = Config.SERVER_TICK_RATE - cycleTime;
				totalCycleTime += cycleTime;
				cycles++;

				debug();
				// The sleep is based on wall-clock time that includes debug(). With a 100 ms tick,
				// 40 ms of work leads to a 60 ms sleep, while a tick that overruns starts the next
				// one at once with no catch-up.
				long timeElapsed = System.currentTimeMillis() - startTime;
				if (timeElapsed < Config.SERVER_TICK_RATE)
					Thread.sleep(Config.SERVER_TICK_RATE - timeElapsed);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			gameEngine.destruct();
			server.acceptor.dispose();
		}
	}

	/**
	 * Once debugTimer.elapsed() passes 100000, this prints the mean update time and the load as a
	 * ratio to the tick rate. A 25 ms mean at a 100 ms tick prints as "25.0%". cycles is at least
	 * 1 here because main increments it before calling.
	 */
	private static void debug() {
		if (debugTimer.elapsed() > 100000) {
			long averageCycleTime = totalCycleTime / cycles;
			System.out.println("Average Cycle Time: " + averageCycleTime + "ms");
			double engineLoad = ((double) averageCycleTime) / Config.SERVER_TICK_RATE;
			System.out.println("Players online: " + PlayerManager.getInstance().getPlayerCount()
					+ ", engine load: " + debugPercentFormat.format(engineLoad));
			totalCycleTime = 0;
			cycles = 0;
			System.gc();
			debugTimer.reset();
		}
	}

	public void start() {
		logger.info("Starting server version " + Config.CLIENT_VERSION);
	}

	/**
	 * Recomputes every player's currentWeaponBonus every 30 s. An interrupt is logged and the loop
	 * carries on. The thread is a daemon, so it does not keep the JVM running once the server stops.
	 */
	private static void startPeriodicCheck() {
		Thread thread = new Thread(() -> {
			while (true) {
				try {
					Thread.sleep(30000); // 30 seconds
					// Null slots in the players array are skipped. Each bonus is looked up by
					// weapon id and skin, and falls back to 1.0 when no entry matches.
					for (Player player : PlayerManager.getInstance().players) {
						if (player != null) {
							player.currentWeaponBonus = SpecialWeaponConfig.getDamageMultiplier(
									player.getEquipment().getPlayerWeapon(), player.skin);
						}
					}
				} catch (InterruptedException e) {
					System.err.println("Periodic check error: " + e);
				}
			}
		});
		thread.setDaemon(true);
		thread.start();
	}
}
