/*
 * Matches players into fixed-size rooms: joinGameRoom first pulls the player out of any room,
 * fills the first free slot of a room of that size with space, and hands a full room's uuid array
 * to GameInstanceManager after taking it off the list. Every join then broadcasts a room update.
 */
package server.model.content;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.model.content.gamemode.GameInstanceManager;
import server.model.players.Player;
import server.model.players.PlayerManager;

/**
 * Waiting rooms for group games. A room is the uuids of its slots, -1 for a free one; a full room
 * starts its game.
 */
public class GameRoomManager {

	private static final GameRoomManager instance = new GameRoomManager();

	private final List<int[]> rooms = new ArrayList<>();

	public static GameRoomManager getInstance() {
		return instance;
	}

	public void joinGameRoom(Player p, int size) {
		leaveGameRoom(p.uuid);
		int[] room = null;
		// Later matches overwrite earlier ones, so the last matching room in list order is picked.
		for (int[] r : rooms)
			if (r.length == size && count(r) < size)
				room = r;
		if (room == null) {
			room = new int[size];
			Arrays.fill(room, -1);
			rooms.add(room);
		}
		for (int i = 0; i < room.length; i++) {
			if (room[i] == -1) {
				room[i] = p.uuid;
				break;
			}
		}
		p.viewingGameRooms = true;
		if (count(room) == size) {
			// Removed first, so the started room no longer shows in describeRooms or takes joins.
			rooms.remove(room);
			GameInstanceManager.InitializeInstance(room);
		}
		PlayerManager.getInstance().broadcastRoomUpdate();
	}

	public void leaveGameRoom(int uuid) {
		for (int[] room : rooms)
			for (int i = 0; i < room.length; i++)
				if (room[i] == uuid)
					room[i] = -1;
		// Only rooms left with no players are dropped; a partly full room keeps waiting.
		rooms.removeIf(room -> count(room) == 0);
	}

	/**
	 * Each waiting room as players/size, e.g. "1/2 3/4".
	 */
	public String describeRooms() {
		StringBuilder sb = new StringBuilder();
		for (int[] room : rooms)
			sb.append(count(room)).append('/').append(room.length).append(' ');
		return sb.toString().trim();
	}

	private static int count(int[] room) {
		int count = 0;
		for (int uuid : room)
			if (uuid != -1)
				count++;
		return count;
	}
}
