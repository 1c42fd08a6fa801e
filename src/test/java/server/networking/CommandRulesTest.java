/*
 * Tests command rules through ConnectionHandler.handleCommand: room sizes and starting a game when
 * a room fills, collecting dropped Divi pieces, and refusing or counting hits by weapon and skin.
 * Each test starts from TestSupport.reset() and reads the lines sent to a player through
 * TestSupport.lines.
 */
package server.networking;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import server.SpecialWeaponConfig;
import server.TestSupport;
import server.model.content.gamemode.GameInstance;
import server.model.content.gamemode.GameInstanceManager;
import server.model.npc.NPC;
import server.model.players.Player;

class CommandRulesTest {

	@BeforeEach
	void reset() throws Exception {
		TestSupport.reset();
	}

	@Test
	void roomsFillBySizeAndOnlyAFullRoomStartsAGame() {
		Player a = TestSupport.player(0, "a");
		Player b = TestSupport.player(1, "b");
		Player c = TestSupport.player(2, "c");
		ConnectionHandler.handleCommand(a, "room 2");
		// Rooms are kept per size, so a and c wait in separate rooms and c is told of both, 1/2
		// and 1/4.
		ConnectionHandler.handleCommand(c, "room 4");
		assertEquals(-1, a.gameInstanceId);
		assertTrue(TestSupport.lines(c).contains("rooms 1/2 1/4"), TestSupport.lines(c).toString());
		// b fills the two-player room, which starts one game for a and b. c keeps waiting and is
		// now shown only the 1/4 room.
		ConnectionHandler.handleCommand(b, "room 2");
		assertNotEquals(-1, a.gameInstanceId);
		assertEquals(a.gameInstanceId, b.gameInstanceId);
		assertEquals(2, GameInstanceManager.getInstance(a.gameInstanceId).maxPlayers);
		assertEquals(-1, c.gameInstanceId);
		assertEquals("rooms 1/4", TestSupport.lines(c).get(TestSupport.lines(c).size() - 1));
		ConnectionHandler.handleCommand(c, "room 0");
		assertEquals("message Not a valid number in: room 0", TestSupport.lines(c).get(TestSupport.lines(c).size() - 1));
	}

	@Test
	void collectNeverPassesTheDroppedPieces() {
		Player p = TestSupport.player(0, "p");
		p.fractionalDiviDroppedThisInstance = 2;
		for (int i = 0; i < 3; i++)
			ConnectionHandler.handleCommand(p, "collect");
		assertEquals(2, p.fractionalDiviCollectedThisInstance);
		List<String> lines = TestSupport.lines(p);
		assertEquals("message There is no Divi piece to collect.", lines.get(lines.size() - 1));
	}

	@Test
	void hitIsRefusedForAWeaponThatCannotFireAndOtherwiseCountsTheDamageDone() {
		SpecialWeaponConfig.loadConfig();
		Player p = TestSupport.player(0, "p");
		GameInstance instance = GameInstanceManager.createInstance(GameInstanceManager.GAME_MODE_SIEGEWORLDS, 1);
		instance.addPlayer(p.uuid);
		p.gameInstanceId = instance.instanceId;
		p.getEquipment().wearItem(15, 1, 0);
		NPC npc = NPC.create(10, 0, 10, NPC.ZOMBIE, 1f);
		instance.npcManager.addNPC(npc);

		p.skin = "Rusted";
		// Weapon 15 with the Rusted skin cannot fire, so the zombie keeps its 50 hit points.
		ConnectionHandler.handleCommand(p, "hit " + npc.id + " 20");
		assertEquals("message This weapon cannot fire.", TestSupport.lines(p).get(TestSupport.lines(p).size() - 1));
		assertEquals(50, npc.hitPoints);

		p.skin = "Gold";
		ConnectionHandler.handleCommand(p, "hit " + npc.id + " 20");
		// The hits are 20 then 40 against 50 hit points, so the second does only the 30 left and
		// damage counts 50, not 60.
		ConnectionHandler.handleCommand(p, "hit " + npc.id + " 40");
		assertEquals(0, npc.hitPoints);
		assertEquals(50, p.damage);
	}
}
