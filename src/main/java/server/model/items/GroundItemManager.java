/*
 * Keeps a list of dropped items tagged with their instance: adding one sends it to each player
 * currently in that instance, sendGroundItems replays an instance's items to one player, and
 * destroyAllInInstance clears an instance's items. All three methods share the list under the
 * manager's lock.
 */
package server.model.items;

import java.util.ArrayList;
import java.util.List;

import server.model.players.Player;
import server.model.players.PlayerManager;

/**
 * Items lying on the ground, each in one game instance.
 */
public class GroundItemManager {

	private static final GroundItemManager instance = new GroundItemManager();

	static class GroundItem {
		int itemId, x, z, amount, ownerId, instanceId;
	}

	private final List<GroundItem> items = new ArrayList<>();

	public static GroundItemManager getInstance() {
		return instance;
	}

	public synchronized void addGroundItem(int itemId, int x, int z, int amount, int ownerId, int instanceId) {
		GroundItem item = new GroundItem();
		item.itemId = itemId;
		item.x = x;
		item.z = z;
		item.amount = amount;
		item.ownerId = ownerId;
		item.instanceId = instanceId;
		items.add(item);
		// Players in other instances are skipped; sendGroundItems is how a player receives items
		// that already lie in its instance.
		for (Player p : PlayerManager.getInstance().players)
			if (p != null && p.gameInstanceId == instanceId)
				p.getPP().sendGroundItem(itemId, x, z, amount);
	}

	public synchronized void sendGroundItems(Player p) {
		for (GroundItem item : items)
			if (item.instanceId == p.gameInstanceId)
				p.getPP().sendGroundItem(item.itemId, item.x, item.z, item.amount);
	}

	public synchronized void destroyAllInInstance(int instanceId) {
		items.removeIf(item -> item.instanceId == instanceId);
	}
}
