/*
 * Runs whole game modes through commands and engine ticks: the challenge waves up to the won
 * scoreboard, and the open-world waves around the fumarole.
 */
package server.model.content.gamemode;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import server.GameEngine;
import server.TestSupport;
import server.model.npc.NPC;
import server.model.players.Player;
import server.model.world.World;
import server.networking.ConnectionHandlerTestAccess;

class GameModesTest {

	private final GameEngine engine = new GameEngine();

	@BeforeEach
	void reset() throws Exception {
		TestSupport.reset();
	}

	@Test
	void challengeWavesAdvanceWhenClearedAndTheWonBoardComesOnce() {
		Player p = TestSupport.player(0, "p");
		// After "solo 4", 12 ticks are expected to put up the waiting and wave frames and spawn 32
		// NPCs.
		ConnectionHandlerTestAccess.command(p, "solo 4");
		GameInstance instance = GameInstanceManager.getInstance(p.gameInstanceId);
		TestSupport.tick(engine, 12);
		List<String> lines = TestSupport.lines(p);
		assertTrue(lines.contains("frame waveinfo_message Waiting for players. (1/1)"));
		assertTrue(lines.contains("frame WaveHeading New Wave Incoming"));
		assertTrue(lines.contains("frame WaveCount 1/12"));
		assertEquals(32, instance.npcManager.getNpcCount());

		for (int wave = 1; wave <= 12; wave++) {
			assertEquals(wave, p.currentWave);
			for (NPC n : new ArrayList<>(instance.npcManager.npcs))
				n.applyDamage(p, 1_000_000, false);
			TestSupport.tick(engine, 40);
		}
		assertTrue(lines.contains("frame WaveHeading Final Wave Incoming"));
		// The last wave shows the final-wave heading instead of a WaveCount of 12/12.
		assertFalse(lines.contains("frame WaveCount 12/12"));
		TestSupport.tick(engine, 20);
		// 20 more ticks give exactly one won scoreboard.
		assertEquals(1, lines.stream().filter(l -> l.startsWith("scoreboard 4 won")).count());
		assertTrue(instance.winFlag);
	}

	@Test
	void openWorldSpawnsItsWavesAtTheFumarole() {
		Player p = TestSupport.player(0, "p");
		ConnectionHandlerTestAccess.command(p, "openworld");
		GameInstance instance = GameInstanceManager.getInstance(p.gameInstanceId);
		assertEquals(GameInstanceManager.GAME_MODE_OPENWORLD, instance.gameMode);
		for (int wave = 0; wave < 5; wave++) {
			// Each wave is expected within 400 ticks. Clearing the NPCs lets the next wave spawn.
			TestSupport.tick(engine, 400);
			assertTrue(TestSupport.lines(p).contains("frame WaveHeading Wave " + (wave + 1)));
			instance.npcManager.removeAllNPCS();
		}
		// This ticks, up to 400 times, until the sixth wave's NPCs appear.
		for (int i = 0; i < 400 && instance.npcManager.getNpcCount() == 0; i++)
			engine.update();
		for (NPC n : instance.npcManager.npcs) {
			boolean nearSpawn = false;
			for (int[] spawn : World.FUMAROLE_SPAWN_LOCATION)
				nearSpawn |= Math.abs(n.x - spawn[0]) <= 22 && Math.abs(n.z - spawn[1]) <= 22;
			assertTrue(nearSpawn, n.x + "," + n.z);
		}
		assertEquals(12, instance.npcManager.getNpcCount());

		ConnectionHandlerTestAccess.command(p, "solo 1");
		// The solo game is expected to get the same instance id as the open world it replaced. It
		// is looked up again by that id and must have no NPCs after 400 ticks.
		assertEquals(instance.instanceId, p.gameInstanceId);
		TestSupport.tick(engine, 400);
		assertEquals(0, GameInstanceManager.getInstance(p.gameInstanceId).npcManager.getNpcCount());
	}
}
