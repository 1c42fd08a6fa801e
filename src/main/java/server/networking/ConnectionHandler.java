/*
 * Connects the MINA network events to the game. Each session gets a UTF-8 line codec, and its
 * open, message and close events become Runnables on one queue. The game tick empties that queue
 * through processCommands. Login gives a session the first free player slot. Logout takes the
 * player out of its room and its game, saves it, and frees the slot. handleCommand reads a line as
 * a keyword followed by space-separated values, and turns bad numbers and missing values into
 * replies to the player.
 */
package server.networking;

import java.nio.charset.StandardCharsets;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.textline.TextLineCodecFactory;

import server.Config;
import server.SpecialWeaponConfig;
import server.database.DatabaseManager;
import server.model.content.GameRoomManager;
import server.model.content.gamemode.GameInstance;
import server.model.content.gamemode.GameInstanceManager;
import server.model.npc.NPC;
import server.model.players.Player;
import server.model.players.PlayerManager;
import server.util.Scheduler;

/**
 * Clients send one command a line and get one reply a line. Logins, commands and logouts wait in
 * a queue that the game tick runs, so game state changes on the tick thread only.
 */
public class ConnectionHandler extends IoHandlerAdapter {

	/**
	 * The queue is first in, first out, so for any one session the login task always runs before
	 * its message tasks and its logout task.
	 */
	private static final Queue<Runnable> commands = new ConcurrentLinkedQueue<>();

	public static void processCommands() {
		Runnable command;
		// The loop polls until the queue is empty, so tasks that network threads add during the
		// drain also run in this tick.
		while ((command = commands.poll()) != null) {
			try {
				command.run();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void sessionCreated(IoSession session) {
		// With this codec each message arrives as one line of text, without its line ending.
		session.getFilterChain().addLast("codec", new ProtocolCodecFilter(new TextLineCodecFactory(StandardCharsets.UTF_8)));
	}

	@Override
	public void sessionOpened(IoSession session) {
		commands.add(() -> login(session));
	}

	@Override
	public void messageReceived(IoSession session, Object message) {
		commands.add(() -> {
			// The player is read on the tick thread. When the server was full no player was set,
			// so that session's lines are dropped.
			Player p = (Player) session.getAttribute("player");
			if (p != null)
				handleCommand(p, message.toString().trim());
		});
	}

	@Override
	public void sessionClosed(IoSession session) {
		commands.add(() -> logout(session));
	}

	@Override
	public void exceptionCaught(IoSession session, Throwable cause) {
		System.err.println("Session " + session.getId() + ": " + cause);
		// Closing the session fires sessionClosed, which queues the usual logout.
		session.closeNow();
	}

	private static void login(IoSession session) {
		Player[] players = PlayerManager.getInstance().players;
		for (int i = 0; i < players.length; i++) {
			if (players[i] == null) {
				// The slot index becomes the player's uuid, so getPlayerWithId(uuid) finds it in
				// one array lookup.
				Player p = new Player(session, i);
				players[i] = p;
				session.setAttribute("player", p);
				p.getWallet().init();
				p.getPP().sendMessage(Config.WELCOME_MESSAGE);
				return;
			}
		}
		// The line is written straight to the session because no Player, and so no packet sender,
		// exists for it.
		session.write("message The server is full.");
		session.closeOnFlush();
	}

	private static void logout(IoSession session) {
		Player p = (Player) session.getAttribute("player");
		if (p == null)
			return;
		leave(p);
		DatabaseManager.getInstance().savePlayer(p);
		// The slot is freed last, after leave and the save have used the player.
		PlayerManager.getInstance().players[p.uuid] = null;
	}

	/**
	 * Takes the player out of its waiting room and its game.
	 */
	private static void leave(Player p) {
		// The room is left first and the room list is sent out again before the game instance is
		// left.
		GameRoomManager.getInstance().leaveGameRoom(p.uuid);
		PlayerManager.getInstance().broadcastRoomUpdate();
		GameInstanceManager.leaveInstance(p);
	}

	static void handleCommand(Player p, String line) {
		// A blank line gives args[0] = "", which falls through to the unknown-command reply.
		String[] args = line.split("\\s+");
		try {
			switch (args[0].toLowerCase()) {
			case "name":
				// A name with no value throws ArrayIndexOutOfBoundsException here, and the catch
				// below answers "Missing value for name".
				for (char c : args[1].toCharArray()) {
					if (Config.USERNAME_ALLOWED_CHARS.indexOf(c) == -1) {
						p.getPP().sendMessage("A name may hold only letters, digits and _.");
						return;
					}
				}
				p.name = args[1];
				p.getPP().sendMessage("Name set to " + p.name);
				break;
			case "character":
				p.chosenCharacterIndex = Integer.parseInt(args[1]);
				p.getPP().sendMessage("Character set to " + p.chosenCharacterIndex);
				break;
			case "skin":
				p.skin = args[1];
				p.getPP().sendMessage("Skin set to " + p.skin);
				break;
			case "move":
				p.x = Float.parseFloat(args[1]);
				p.y = Float.parseFloat(args[2]);
				p.z = Float.parseFloat(args[3]);
				PlayerManager.getInstance().updatePlayerAppearences(p);
				break;
			case "solo":
				int mode = Integer.parseInt(args[1]);
				// An out-of-range mode throws NumberFormatException so that it gets the same reply
				// as text that is not a number.
				if (mode < GameInstanceManager.GAME_MODE_FARMYARD_INVASION || mode > GameInstanceManager.GAME_MODE_CHALLENGE_MODE)
					throw new NumberFormatException();
				GameInstanceManager.leaveInstance(p);
				GameInstanceManager.joinSoloGame(p, mode);
				break;
			case "openworld":
				GameInstanceManager.leaveInstance(p);
				GameInstanceManager.joinFumaroleGame(p);
				break;
			case "room":
				int size = Integer.parseInt(args[1]);
				// Rooms hold from 1 to 4 players. Values outside that range are turned away before
				// the player leaves its current game.
				if (size < 1 || size > 4)
					throw new NumberFormatException();
				GameInstanceManager.leaveInstance(p);
				GameRoomManager.getInstance().joinGameRoom(p, size);
				break;
			case "leave":
				leave(p);
				break;
			case "hit":
				hit(p, Integer.parseInt(args[1]), Integer.parseInt(args[2]), args.length > 3 && args[3].equals("explode"));
				break;
			case "collect":
				// The collected count can never pass the dropped count. With 2 dropped, a third
				// collect gets the "no Divi piece" reply.
				if (p.fractionalDiviCollectedThisInstance < p.fractionalDiviDroppedThisInstance) {
					p.fractionalDiviCollectedThisInstance++;
					p.getPP().sendMessage("Divi pieces collected: " + p.fractionalDiviCollectedThisInstance + "/" + p.fractionalDiviDroppedThisInstance);
				} else {
					p.getPP().sendMessage("There is no Divi piece to collect.");
				}
				break;
			case "register":
				p.getWallet().setRegisteredNumber(args[1]);
				p.getPP().sendMessage("Registered number " + args[1]);
				break;
			case "walletlogin":
				p.getWallet().login(p.getWallet().getRegisteredNumber());
				p.getPP().sendMessage("Login secret: " + p.loginSecret);
				break;
			case "pay":
				// Splitting with a limit of 3 keeps the spaces inside the note. For "pay 5 for the
				// map", the note is "for the map".
				p.getWallet().requestDiviPayment(Integer.parseInt(args[1]), args.length > 2 ? line.split("\\s+", 3)[2] : "");
				p.getPP().sendMessage("Payment code: " + p.getWallet().paymentCode);
				break;
			case "checkpay":
				p.getWallet().checkPayment();
				// The scheduler has a single thread, so this message runs after any task already
				// queued there. It reads paymentCompleted at that time, not now.
				Scheduler.getScheduler().execute(() -> p.getPP().sendMessage("Payment completed: " + p.getWallet().paymentCompleted));
				break;
			case "balance":
				p.getWallet().getDiviBalance();
				break;
			case "shovel":
				p.getWallet().checkShovelNFT();
				break;
			case "wax":
				p.getWallet().connectWaxCloudWallet();
				p.getPP().sendMessage("Wax cloud wallet connection requested.");
				break;
			case "nfts":
				p.getWallet().checkWalletNFTs();
				break;
			case "number":
				p.getWallet().checkForRegisteredNumber();
				Scheduler.getScheduler().execute(() -> p.getPP().sendMessage("Wallet number: " + p.getWallet().newWalletMobileNumber));
				break;
			default:
				p.getPP().sendMessage("Unknown command: " + args[0]);
			}
		} catch (NumberFormatException e) {
			p.getPP().sendMessage("Not a valid number in: " + line);
		} catch (ArrayIndexOutOfBoundsException e) {
			p.getPP().sendMessage("Missing value for " + args[0]);
		}
	}

	/**
	 * The NPC's hit points lost count to the player's damage.
	 */
	private static void hit(Player p, int npcId, int damage, boolean explosion) {
		// A weapon that cannot fire is turned away before any enemy is looked up.
		if (!SpecialWeaponConfig.canFire(p.getEquipment().getPlayerWeapon(), p.skin)) {
			p.getPP().sendMessage("This weapon cannot fire.");
			return;
		}
		GameInstance instance = GameInstanceManager.getInstance(p.gameInstanceId);
		if (instance != null) {
			for (NPC n : instance.npcManager.npcs) {
				if (n.id == npcId) {
					int hitPointsBefore = n.hitPoints;
					n.applyDamage(p, damage, explosion);
					// Damage counts the hit points actually lost, not the amount asked for. If an
					// enemy goes from 30 to 5, damage grows by 25.
					p.damage += hitPointsBefore - n.hitPoints;
					return;
				}
			}
		}
		// This is reached when the player is in no instance or no enemy has that id.
		p.getPP().sendMessage("No such enemy: " + npcId);
	}
}
