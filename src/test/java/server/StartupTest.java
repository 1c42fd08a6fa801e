/*
 * Checks the start-up pieces: the engine loading the world maps and drop tables, the byte layout
 * of the path file, the special weapon rules from the shipped file, and the server's port
 * handling.
 */
package server;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import server.model.content.drops.DropTableManager;
import server.model.world.PathFileLoader;
import server.model.world.World;

class StartupTest {

	@Test
	void engineInitLoadsWorldMapsAndDropTables() throws Exception {
		TestSupport.startServices();
		new GameEngine().init();
		// The farthest tile, (1999, 1999), is expected to read height 0 and clipping 0 after init.
		assertEquals(0f, World.getInstance().getHeight(1999, 1999));
		assertEquals(0, World.getInstance().getClipping(1999, 1999));
		assertNotNull(DropTableManager.getInstance().bossDropTable);
	}

	@Test
	void pathFileIsReadOneByteATileXMajor(@TempDir Path dir) throws Exception {
		byte[] tiles = new byte[2000 * 2000];
		// Tile (3, 7) sits at byte 3 * 2000 + 7 = 6007, so only (3, 7) is blocked and its mirror
		// (7, 3) stays open.
		tiles[3 * 2000 + 7] = 1;
		Path file = dir.resolve(".astar");
		Files.write(file, tiles);
		PathFileLoader.loadPathFile(file.toString());
		assertEquals(1, World.getInstance().getClipping(3, 7));
		assertEquals(0, World.getInstance().getClipping(7, 3));
		// The map is static and shared, so the shipped file is loaded again for the tests that
		// follow.
		PathFileLoader.loadPathFile("cache/.astar");
	}

	@Test
	void specialWeaponRulesFromTheShippedFile() {
		SpecialWeaponConfig.loadConfig();
		// Skin names are matched case-sensitively: "Gold" gives 1.5 but "gold" falls back to 1.0.
		assertEquals(1.5f, SpecialWeaponConfig.getDamageMultiplier(15, "Gold"));
		assertEquals(1.0f, SpecialWeaponConfig.getDamageMultiplier(15, "gold"));
		assertTrue(SpecialWeaponConfig.canFire(15, "Gold"));
		assertFalse(SpecialWeaponConfig.canFire(15, "Rusted"));
		// An empty skin, or weapon -1, is expected to be able to fire.
		assertTrue(SpecialWeaponConfig.canFire(15, ""));
		assertTrue(SpecialWeaponConfig.canFire(-1, "Rusted"));
	}

	@Test
	void serverFailsWhenItsPortIsTakenAndLetsGoWhenItsCountdownEnds() throws Exception {
		TestSupport.startServices();
		try (ServerSocket taken = new ServerSocket(Config.SERVER_PORT)) {
			assertTimeoutPreemptively(Duration.ofSeconds(20),
					() -> assertThrows(IOException.class, () -> Server.main(new String[0])));
		}
		// With updateTicks set to 2, the second start must end on its own: the port can be bound
		// again and no non-daemon thread is left in startPeriodicCheck.
		Server.updateTicks = 2;
		Server.main(new String[0]);
		new ServerSocket(Config.SERVER_PORT).close();
		assertTrue(Thread.getAllStackTraces().entrySet().stream().noneMatch(
				t -> !t.getKey().isDaemon() && Arrays.toString(t.getValue()).contains("startPeriodicCheck")));
	}
}
