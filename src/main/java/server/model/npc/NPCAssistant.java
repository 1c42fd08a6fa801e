package server.model.npc;

import server.Config;
import server.model.content.drops.DropTableManager;
import server.model.content.gamemode.GameInstance;
import server.model.content.gamemode.GameInstanceManager;
import server.model.players.Player;
import server.model.players.PlayerManager;
import server.model.world.World;
import server.util.MathUtil;
import server.util.Vector2;

public class NPCAssistant {

	private final NPC npc;

	public NPCAssistant(NPC npc) {
		this.npc = npc;
	}

	/**
	 * The target player's x and z. Without a living target in its instance the NPC first takes the
	 * nearest living player there; null when there is none.
	 */
	public Vector2<Integer> findTargetLocation() {
		Player target = PlayerManager.getInstance().getPlayerWithId(npc.targetPlayerIndex);
		if (target == null || !target.isAlive() || target.gameInstanceId != npc.gameInstanceId) {
			target = null;
			GameInstance instance = GameInstanceManager.getInstance(npc.gameInstanceId);
			if (instance != null) {
				for (Player p : instance.getPlayers()) {
					if (p != null && p.isAlive() && (target == null
							|| MathUtil.distance(p.x, p.z, npc.x, npc.z) < MathUtil.distance(target.x, target.z, npc.x, npc.z)))
						target = p;
				}
			}
			npc.targetPlayerIndex = target == null ? -1 : target.uuid;
		}
		if (target == null)
			return null;
		return new Vector2<Integer>((int) target.x, (int) target.z);
	}

	/**
	 * One tick's step toward targetX/targetY at movementSpeed tiles a second. A step onto a tile
	 * that the instance's clipping marks 1 is not taken.
	 */
	public void handleWalking() {
		float dx = npc.targetX - npc.x;
		float dz = npc.targetY - npc.z;
		float distance = (float) Math.hypot(dx, dz);
		if (distance < 1)
			return;
		float step = Math.min(distance, npc.movementSpeed * Config.SERVER_TICK_RATE / 1000f);
		float nextX = npc.x + dx / distance * step;
		float nextZ = npc.z + dz / distance * step;
		if (World.getInstance().getClipping(npc.gameInstanceId, (int) nextX, (int) nextZ) == 1)
			return;
		npc.x = nextX;
		npc.z = nextZ;
		npc.updateRequired = true;
	}

	public void applyDead(Player p, boolean dropItem) {
		if (dropItem)
			DropTableManager.getInstance().handleNPCDrop(p, npc.npcType, (int) npc.x, (int) npc.z, p.uuid,
					npc.gameInstanceId);
	}
}
