/*
 * An event owned by a Player that applies one NPC hit: process stops its own container first, so
 * it fires once, then deals damage only if the NPC and the player live, share an instance and are
 * within range. A killing hit records a death on the instance and sends the player a message and a
 * spectate target.
 */
package server.model.npc.event;

import server.event.Event;
import server.event.EventContainer;
import server.model.content.gamemode.GameInstance;
import server.model.content.gamemode.GameInstanceManager;
import server.model.npc.NPC;
import server.model.players.Player;
import server.util.MathUtil;

/**
 * An NPC's swing landing on its owner, the player, once after the event's delay.
 */
public class PlayerDelayedHit extends Event {

	private final NPC npc;
	private final int damage;
	private final float range;
	private final boolean flag;

	public PlayerDelayedHit(NPC npc, int damage, float range, boolean flag) {
		this.npc = npc;
		this.damage = damage;
		this.range = range;
		this.flag = flag;
	}

	@Override
	public void process(EventContainer container) {
		container.stop();
		Player p = (Player) container.getOwner();
		if (npc.hitPoints <= 0 || !p.isAlive() || p.gameInstanceId != npc.gameInstanceId
				|| MathUtil.distance(p.x, p.z, npc.x, npc.z) > range)
			return;
		// Clamped at 0, so 100 hit points and 150 damage leave 0, which counts as dead.
		p.hitPoints = Math.max(0, p.hitPoints - damage);
		p.getPP().sendPlayerUpdate(-1, p.x, p.y, p.z, p.rotationY, p.lookAngle, p.hitPoints, p.name, 0f, 0f, 0f,
				p.flags, "", p.voiceChatID);
		if (p.isAlive())
			return;
		GameInstance instance = GameInstanceManager.getInstance(p.gameInstanceId);
		if (instance == null)
			return;
		instance.addPlayerDeath();
		p.getPP().sendMessage("You have died. Lives left: " + instance.GetRemainingLives());
		p.getPP().sendFrame("spectate", String.valueOf(instance.findPlayerToSpectate(p)));
	}

	@Override
	public void stop(EventContainer container) {
	}
}
