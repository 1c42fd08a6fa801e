/*
 * Builds the text lines sent to one player's session. Every public method passes a keyword and its
 * values to send, which joins them with single spaces and writes the line. Values are written as
 * they are, so send("ammo", 12) gives "ammo 12" and a float 1.0f shows as "1.0". Text with spaces,
 * such as a message, goes out unchanged, and the fields after it move along.
 */
package server.model.players;

import server.model.npc.NPC;

/**
 * Outgoing packets: each one is a single text line, a keyword and its values split by spaces.
 */
public class PlayerPackets {

	private final Player player;

	public PlayerPackets(Player player) {
		this.player = player;
	}

	/**
	 * A separator goes only between parts, so the line has no leading or trailing space.
	 */
	private void send(Object... parts) {
		StringBuilder line = new StringBuilder();
		for (Object part : parts) {
			if (line.length() > 0)
				line.append(' ');
			line.append(part);
		}
		player.session.write(line.toString());
	}

	public void sendMessage(String text) {
		send("message", text);
	}

	public void sendFrame(String frame, String text) {
		send("frame", frame, text);
	}

	public void sendSound(String sound) {
		send("sound", sound);
	}

	public void sendGfx(String gfx, float x, float y, float z, int targetId) {
		send("gfx", gfx, x, y, z, targetId);
	}

	public void sendPlayerUpdate(int id, float x, float y, float z, float rotationY, float lookAngle, int hitPoints,
			String name, float velocityX, float velocityY, float velocityZ, int flags, String status, int voiceChatID) {
		send("player", id, x, y, z, rotationY, lookAngle, hitPoints, name, velocityX, velocityY, velocityZ, flags,
				status, voiceChatID);
	}

	public void sendInterface(String name, int state) {
		send("interface", name, state);
	}

	public void sendVoiceChannel(int state, String channel) {
		send("voice", state, channel);
	}

	public void sendJoinedGameInstance(int state) {
		// The instance id is read when the packet is sent, so it has to be set on the player
		// before this call.
		send("joinedinstance", player.gameInstanceId, state);
	}

	public void sendAmmo(int ammo) {
		send("ammo", ammo);
	}

	public void sendRemoveEntity(String type, int id) {
		send("remove", type, id);
	}

	public void sendNpcUpdate(NPC n) {
		// The modulo keeps the name index inside ENEMY_NAMES. With 5 types, for example, type 7
		// would use the name at index 2.
		send("npc", n.id, n.npcType, NPC.ENEMY_NAMES[n.npcType % NPC.MAX_ENEMY_TYPES], n.x, n.y, n.z, n.rotationY,
				n.hitPoints, n.maxHitPoints, n.scale);
	}

	public void sendAnimation(int npcId, String animation) {
		send("anim", npcId, animation);
	}

	public void sendGroundItem(int itemId, int x, int z, int amount) {
		send("grounditem", itemId, x, z, amount);
	}

	public void sendRooms(String rooms) {
		send("rooms", rooms);
	}

	public void sendScoreboard(String board) {
		send("scoreboard", board);
	}
}
