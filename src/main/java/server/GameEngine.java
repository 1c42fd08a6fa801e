package server;

import server.database.DatabaseManager;
import server.event.EventManager;
import server.model.content.drops.DropTableManager;
import server.model.content.gamemode.GameInstanceManager;
import server.model.items.ItemDef;
import server.model.players.Player;
import server.model.players.PlayerManager;
import server.model.world.World;
import server.networking.ConnectionHandler;

/**
 * Loads the game and runs its ticks. update and destruct hold the engine's lock, so the shutdown
 * hook waits for a running tick.
 */
public class GameEngine {

	public void init() {
		World.getInstance().init();
		DropTableManager.getInstance().init();
		ItemDef.getInstance();
		DatabaseManager.getInstance();
	}

	public synchronized void update() {
		ConnectionHandler.processCommands();
		EventManager.getInstance().update();
		GameInstanceManager.update();
	}

	public synchronized void destruct() {
		GameInstanceManager.destruct();
		for (Player p : PlayerManager.getInstance().players) {
			if (p != null)
				DatabaseManager.getInstance().savePlayer(p);
		}
	}
}
