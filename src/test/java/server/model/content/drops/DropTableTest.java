/*
 * Checks how drop tables roll and which table each NPC type uses, including double drops.
 */
package server.model.content.drops;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import server.TestSupport;
import server.model.global.FountainRewards;
import server.model.npc.NPC;
import server.model.players.Player;

class DropTableTest {

	/**
	 * The manager is the shared singleton, which is why restore runs init again after each test.
	 */
	private final DropTableManager manager = DropTableManager.getInstance();

	/**
	 * Builds a table with a single entry that always drops when the given tier is at least
	 * minTier.
	 */
	static DropTable sure(int itemId, int minTier) {
		DropTable table = new DropTable();
		DropTable.Entry entry = new DropTable.Entry();
		entry.itemId = itemId;
		entry.chance = 100;
		entry.minTier = minTier;
		table.entries.add(entry);
		return table;
	}

	@BeforeEach
	void reset() throws Exception {
		TestSupport.reset();
	}

	@AfterEach
	void restore() {
		// Double drops and the replaced tables are static state, so they are put back for the
		// other tests.
		FountainRewards.doubleDropsTicksLeft = 0;
		manager.init();
	}

	@Test
	void shippedTablesLoadAndAnEntryRollsOnlyFromItsTier() {
		assertFalse(manager.basicNPCDropTable.entries.isEmpty());
		assertFalse(manager.FumarolebossNPCDroptable.entries.isEmpty());
		DropTable table = sure(50, 1);
		// With minTier 1, tier 0 gets -1 (no drop) and tier 1 gets item 50. An empty table always
		// gives -1.
		assertEquals(-1, table.roll(0));
		assertEquals(50, table.roll(1));
		assertEquals(-1, new DropTable().roll(5));
	}

	@Test
	void eachNpcTypeRollsItsTableAndDoubleDropsLandTwice() {
		Player p = TestSupport.player(0, "p");
		manager.basicNPCDropTable = sure(40, 0);
		manager.bossDropTable = sure(44, 0);
		manager.FumaroleNPCDroptable = sure(45, 0);
		manager.FumarolebossNPCDroptable = sure(46, 0);
		int[][] typeAndItem = { { NPC.MUSHROOM_GRUNT, 40 }, { NPC.STEAM_MECH, 44 }, { NPC.MUSHROOMGRUNTELITE, 44 },
				{ NPC.MUSHROOMGRUNTMEGA, 45 }, { NPC.LAIKEN, 46 }, { NPC.GUARDON, 46 } };
		for (int[] pair : typeAndItem) {
			manager.handleNPCDrop(p, pair[0], 10, 20, p.uuid, -1);
			// The last line of each drop is a message, so the ground item is the second-to-last
			// line.
			assertEquals("grounditem " + pair[1] + " 10 20 1", TestSupport.lines(p).get(TestSupport.lines(p).size() - 2));
		}
		int before = TestSupport.lines(p).size();
		manager.handleNPCDrop(p, NPC.TROLL, 10, 20, p.uuid, -1);
		// A troll must send nothing at all.
		assertEquals(before, TestSupport.lines(p).size());

		FountainRewards.doubleDropsTicksLeft = 5;
		// With double drops on, the first copy lands one tile over on x (11) and the second on the
		// spot itself, followed by one "2x" message.
		manager.handleNPCDrop(p, NPC.RED_DEMON, 10, 20, p.uuid, -1);
		List<String> lines = TestSupport.lines(p).subList(before, TestSupport.lines(p).size());
		assertEquals(List.of("grounditem 40 11 20 1", "grounditem 40 10 20 1",
				"message An enemy has dropped 2x <b>[<color=orange>Medkit</color>]</b>."), lines);
	}
}
