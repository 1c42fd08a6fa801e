/*
 * Keeps the online players in a fixed array of MAX_PLAYERS slots and sends packets to groups of
 * them. Each broadcast scans every slot, skips the empty ones, and picks receivers by game
 * instance id or by the viewingGameRooms flag. updatePlayerAppearences always shows the mover to
 * the others, but shows the others to the mover only while its appearenceUpdateRequired flag is
 * set.
 */
package server.model.players;

import server.model.content.GameRoomManager;

/**
 * The online players; a player's uuid is its slot in players.
 */
public class PlayerManager {

	/**
	 * Caps both the slot count and the uuids that login can hand out.
	 */
	public static final int MAX_PLAYERS = 200;

	private static final PlayerManager instance = new PlayerManager();

	/**
	 * A null entry is a free slot. Login fills the first null slot and logout sets it back to
	 * null.
	 */
	public final Player[] players = new Player[MAX_PLAYERS];

	public static PlayerManager getInstance() {
		return instance;
	}

	/**
	 * Counts the filled slots by scanning the whole array, so the cost is the same however many
	 * players are online.
	 */
	public int getPlayerCount() {
		int count = 0;
		for (Player p : players)
			if (p != null)
				count++;
		return count;
	}

	/**
	 * Null for -1 and for a free slot.
	 */
	public Player getPlayerWithId(int uuid) {
		// The bounds check covers -1, the id for no player, as well as ids past the last slot,
		// instead of throwing.
		if (uuid < 0 || uuid >= players.length)
			return null;
		return players[uuid];
	}

	/**
	 * Shows p to the other players of its instance, and them to p.
	 */
	public void updatePlayerAppearences(Player p) {
		// Skipping other == p stops the mover from getting an update about itself.
		for (Player other : players) {
			if (other == null || other == p || other.gameInstanceId != p.gameInstanceId)
				continue;
			other.getPP().sendPlayerUpdate(p.uuid, p.x, p.y, p.z, p.rotationY, p.lookAngle, p.hitPoints, p.name, 0f,
					0f, 0f, p.flags, "", p.voiceChatID);
			// Only the mover's own flag controls this back-update, so the other players' flags are
			// neither read nor cleared here.
			if (p.appearenceUpdateRequired)
				p.getPP().sendPlayerUpdate(other.uuid, other.x, other.y, other.z, other.rotationY, other.lookAngle,
						other.hitPoints, other.name, 0f, 0f, 0f, other.flags, "", other.voiceChatID);
		}
		// Clearing the flag after the loop means the next move sends only the mover's position,
		// until something sets the flag again.
		p.appearenceUpdateRequired = false;
	}

	/**
	 * The removed uuid is skipped, so its own client never gets a remove for itself.
	 */
	public void sendRemoveEntityInstanced(int instanceId, int uuid) {
		for (Player p : players)
			if (p != null && p.gameInstanceId == instanceId && p.uuid != uuid)
				p.getPP().sendRemoveEntity("player", uuid);
	}

	public void broadcastRoomUpdate() {
		// The room list is built once and the same text goes to every viewer.
		String rooms = GameRoomManager.getInstance().describeRooms();
		for (Player p : players)
			if (p != null && p.viewingGameRooms)
				p.getPP().sendRooms(rooms);
	}

	public void broadcastChatMessageInstanced(String text, int instanceId) {
		for (Player p : players)
			if (p != null && p.gameInstanceId == instanceId)
				p.getPP().sendMessage(text);
	}

	public void broadcastFrameInstanced(String frame, String text, int instanceId) {
		for (Player p : players)
			if (p != null && p.gameInstanceId == instanceId)
				p.getPP().sendFrame(frame, text);
	}
}
