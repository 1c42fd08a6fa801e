/*
 * Tests NPC hit points, kill scoring, targeting, walking, delayed hits and the dying delay in a
 * two-player Siege Worlds instance made before each test. join places a player in that instance at
 * an x and z, and spawn adds an NPC to its npcManager. Delayed hits run through EventManager as
 * TestSupport.tick advances a GameEngine.
 */
package server.model.npc;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import server.GameEngine;
import server.TestSupport;
import server.event.EventManager;
import server.model.content.gamemode.GameInstance;
import server.model.content.gamemode.GameInstanceManager;
import server.model.npc.event.PlayerDelayedHit;
import server.model.players.Player;
import server.util.Vector2;

class NPCTest {

	private GameInstance instance;

	@BeforeEach
	void reset() throws Exception {
		TestSupport.reset();
		instance = GameInstanceManager.createInstance(GameInstanceManager.GAME_MODE_SIEGEWORLDS, 2);
	}

	private Player join(int uuid, float x, float z) {
		Player p = TestSupport.player(uuid, "p" + uuid);
		instance.addPlayer(uuid);
		p.gameInstanceId = instance.instanceId;
		p.x = x;
		p.z = z;
		return p;
	}

	private NPC spawn(int type, float x, float z) {
		NPC npc = NPC.create(x, 0, z, type, 1f);
		instance.npcManager.addNPC(npc);
		npc.x = x;
		npc.z = z;
		return npc;
	}

	@Test
	void typesTakeTheirBaseHitPointsAndAKillScoresOnce() {
		assertEquals(90, NPC.create(0, 0, 0, NPC.PIG_MAN, 1f).hitPoints);
		assertEquals(5500, NPC.create(0, 0, 0, NPC.SLAYER_KNIGHT, 1f).hitPoints);
		assertEquals(120, NPC.create(0, 0, 0, NPC.TROLL, 1f).hitPoints);
		Player p = join(0, 0, 0);
		NPC npc = spawn(NPC.ZOMBIE, 5, 5);
		// Zombies start at 50 hit points, as CommandRulesTest shows, so this 60 kills and returns
		// true. The second hit finds the NPC dying, returns false and scores nothing more.
		assertTrue(npc.applyDamage(p, 60, false));
		assertFalse(npc.applyDamage(p, 60, false));
		assertEquals(12, p.score);
		assertEquals(1, p.getPA().npcKills);
		assertEquals(1, p.getPGD().totalKillsPerGame);
		assertEquals(NPC.STATE_DYING, npc.getState());
	}

	@Test
	void npcTargetsTheNearestLivingPlayerAndWalksAroundNoBlockedTile() {
		Player near = join(0, 20, 10);
		Player far = join(1, 40, 10);
		NPC npc = spawn(NPC.RED_DEMON, 10, 10);
		// The nearer player is dead, so targeting must skip it and pick the one at x 40.
		near.hitPoints = 0;
		Vector2<Integer> target = npc.getAssistant().findTargetLocation();
		assertEquals(40, target.x);
		assertEquals(far.uuid, npc.targetPlayerIndex);

		npc.targetX = target.x;
		npc.targetY = target.y;
		npc.movementSpeed = 10;
		// One call moves the NPC from x 10 to 11.
		npc.getAssistant().handleWalking();
		assertEquals(11f, npc.x, 0.001);
		// Blocks the tile ahead, at x 12 and z 10, after which the NPC stays at 11.
		instance.mapData[12][10] = 1;
		npc.getAssistant().handleWalking();
		assertEquals(11f, npc.x, 0.001);

		far.hitPoints = 0;
		assertNull(npc.getAssistant().findTargetLocation());
	}

	@Test
	void delayedHitLandsInRangeOnceAndTheLastDeathLosesTheGame() {
		Player a = join(0, 10, 10);
		Player b = join(1, 10, 10);
		NPC npc = spawn(NPC.RED_DEMON, 12, 10);
		GameEngine engine = new GameEngine();
		// Due in 6 ticks: a still has 1000 after 5 ticks and 700 after 15, so the 300 lands once.
		EventManager.getInstance().addEvent(a, new PlayerDelayedHit(npc, 300, 4F, true), 6);
		TestSupport.tick(engine, 5);
		assertEquals(1000, a.hitPoints);
		TestSupport.tick(engine, 10);
		assertEquals(700, a.hitPoints);

		b.x = 100;
		// At x 100, b is 88 units from the NPC, outside range 4, so b takes nothing.
		EventManager.getInstance().addEvent(b, new PlayerDelayedHit(npc, 2000, 4F, true), 1);
		TestSupport.tick(engine, 1);
		assertEquals(1000, b.hitPoints);

		EventManager.getInstance().addEvent(a, new PlayerDelayedHit(npc, 2000, 4F, true), 1);
		// b still lives, so a dies without losing the game and is moved to spectate.
		TestSupport.tick(engine, 1);
		assertEquals(0, a.hitPoints);
		assertFalse(instance.gameLost);
		assertTrue(TestSupport.lines(a).contains("message You have died. Lives left: 1"));
		assertTrue(TestSupport.lines(a).contains("frame spectate 1"));

		b.x = 10;
		EventManager.getInstance().addEvent(b, new PlayerDelayedHit(npc, 2000, 4F, true), 1);
		// With the last player dead, the game is lost and its NPCs are cleared.
		TestSupport.tick(engine, 1);
		assertTrue(instance.gameLost);
		assertEquals(0, instance.npcManager.getNpcCount());
		assertTrue(TestSupport.lines(b).stream().anyMatch(l -> l.startsWith("scoreboard 1 lost")));
		assertTrue(TestSupport.lines(b).contains("frame spectate -1"));
	}

	@Test
	void aReusedNpcWaitsOutTheDyingDelayAgain() {
		for (int type : new int[] { NPC.GUARDON, NPC.LAIKEN, NPC.MUSHROOM_GRUNT }) {
			NPC npc = spawn(type, 5, 5);
			for (int life = 0; life < 2; life++) {
				npc.init();
				npc.setState(NPC.STATE_DYING);
				// 31 updates keep the NPC dying and the 32nd kills it. The second life shows that
				// init resets that count.
				for (int i = 0; i < 31; i++)
					npc.update();
				assertEquals(NPC.STATE_DYING, npc.getState());
				npc.update();
				assertEquals(NPC.STATE_DEAD, npc.getState());
			}
		}
	}
}
