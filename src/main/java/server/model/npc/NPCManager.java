/*
 * Owns the NPC list of one game instance and keeps that instance's players in sync: addNPC tags,
 * initializes and sends an NPC, update steps each NPC, removing dead ones with a removal packet
 * and sending changed ones, and removal tells players before clearing. Recipients are looked up
 * through GameInstanceManager on each call.
 */
package server.model.npc;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import server.model.GameObject;
import server.model.content.gamemode.GameInstance;
import server.model.content.gamemode.GameInstanceManager;
import server.model.players.Player;

/**
 * The NPCs of one game instance.
 */
public class NPCManager implements GameObject {

	private final int instanceId;
	public final List<NPC> npcs = new ArrayList<>();

	public NPCManager(int instanceId) {
		this.instanceId = instanceId;
	}

	public void addNPC(NPC n) {
		n.gameInstanceId = instanceId;
		n.init();
		npcs.add(n);
		for (Player p : players())
			p.getPP().sendNpcUpdate(n);
		// Cleared after the send so the next update does not resend the spawn state.
		n.updateRequired = false;
	}

	/**
	 * NPCs not yet removed, dying ones included.
	 */
	public int getNpcCount() {
		return npcs.size();
	}

	public void removeAllNPCS() {
		List<Player> players = players();
		for (NPC n : npcs)
			for (Player p : players)
				p.getPP().sendRemoveEntity("npc", n.id);
		npcs.clear();
	}

	public void broadcastAnimation(int id, String animation) {
		for (Player p : players())
			p.getPP().sendAnimation(id, animation);
	}

	private List<Player> players() {
		List<Player> list = new ArrayList<>();
		GameInstance instance = GameInstanceManager.getInstance(instanceId);
		// An instance that no longer exists gives an empty list, so the sends reach no one.
		if (instance != null)
			for (Player p : instance.getPlayers())
				if (p != null)
					list.add(p);
		return list;
	}

	@Override
	public void init() {
		npcs.clear();
	}

	@Override
	public void update() {
		List<Player> players = players();
		// Removing through the iterator lets dead NPCs leave mid-loop without a
		// ConcurrentModificationException.
		Iterator<NPC> it = npcs.iterator();
		while (it.hasNext()) {
			NPC n = it.next();
			n.update();
			if (n.getState() == NPC.STATE_DEAD) {
				it.remove();
				for (Player p : players)
					p.getPP().sendRemoveEntity("npc", n.id);
			} else if (n.updateRequired) {
				n.updateRequired = false;
				for (Player p : players)
					p.getPP().sendNpcUpdate(n);
			}
		}
	}

	@Override
	public void destruct() {
		removeAllNPCS();
	}
}
