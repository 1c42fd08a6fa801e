package server.networking;

import server.model.players.Player;

/**
 * Lets tests in other packages run a client command as the handler does.
 */
public class ConnectionHandlerTestAccess {

	public static void command(Player p, String line) {
		ConnectionHandler.handleCommand(p, line);
	}
}
