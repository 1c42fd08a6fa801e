/*
 * Tests prize pool storage and the end-of-game reward split, reading the database and the wallet
 * requests that TestSupport records after TestSupport.reset(). The game helper builds a four-slot
 * game at index 0 of GameInstanceManager.gameInstances and puts the players in it. flushScheduler
 * runs queued work before the assertions read the results.
 */
package server.model.global;

import static org.junit.jupiter.api.Assertions.*;

import org.bson.Document;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import server.TestSupport;
import server.database.DatabaseManager;
import server.model.content.gamemode.GameInstance;
import server.model.content.gamemode.GameInstanceManager;
import server.model.content.gamemode.impl.SiegeWorldsGame;
import server.model.players.Player;

class RewardsTest {

	@BeforeEach
	void reset() throws Exception {
		TestSupport.reset();
	}

	@Test
	void prizePoolIsCreatedOnFirstReadAndAddedTo() {
		// With no global document yet, the assertions below expect this set to store nothing, so
		// the first read starts the pool at 0 and makes its one document.
		PrizePool.getInstance().setPrizePool(40);
		assertNull(DatabaseManager.database.getCollection("global").find().first());
		assertEquals(0, PrizePool.getInstance().getPrizePool());
		PrizePool.getInstance().add(30);
		PrizePool.getInstance().add(12);
		assertEquals(42, PrizePool.getInstance().getPrizePool());
		assertEquals(1, DatabaseManager.database.getCollection("global").countDocuments());
	}

	private GameInstance game(boolean requiresPayment, Player... players) {
		GameInstance instance = new SiegeWorldsGame(0, 4, GameInstanceManager.GAME_MODE_SIEGEWORLDS, requiresPayment);
		// Index 0 matches the gameInstanceId given to each player below.
		GameInstanceManager.gameInstances[0] = instance;
		instance.init();
		for (Player p : players) {
			instance.addPlayer(p.uuid);
			p.gameInstanceId = 0;
		}
		return instance;
	}

	@Test
	void rewardsAreSplitByDamageOnceAndTheRestGoesToThePool() throws Exception {
		Player a = TestSupport.player(0, "a");
		Player b = TestSupport.player(1, "b");
		GameInstance instance = game(false, a, b);
		instance.diviPrize = 1000;
		instance.totalDamagePool = 1200;
		a.damage = 300;
		b.damage = 500;
		// Worked split: 1000 * 300 / 1200 = 250 for a, and 1000 * 500 / 1200 = 416.67, kept as
		// 416, for b, which leaves 334 for the pool. Resetting diviPrize and calling again must
		// change nothing, because rewards are paid once.
		instance.calculateRewards();
		instance.diviPrize = 1000;
		instance.calculateRewards();
		TestSupport.flushScheduler();

		assertArrayEquals(new int[] { 250, 416, 0, 0 }, instance.playerDiviRewards);
		assertEquals(416, b.getPGD().diviReward);
		assertEquals(334, PrizePool.getInstance().getPrizePool());
		assertTrue(TestSupport.walletRequests.stream().anyMatch(r -> r.startsWith("/api/v10/channels/1/messages ")
				&& r.contains("The prize pool has been updated to 334 Divi!")));
		Document saved = DatabaseManager.database.getCollection("players").find(new Document("name", "b")).first();
		assertEquals(500, saved.getInteger("damage_per_game"));
	}

	@Test
	void aWonPlayToEarnGameSharesTheJackpotBySlots() throws Exception {
		Player a = TestSupport.player(0, "a");
		a.getWallet().setRegisteredNumber("5550001");
		PrizePool.getInstance().add(1000);
		GameInstance instance = game(true, a);
		instance.winFlag = true;
		// Only one of the four slots is filled, so the 1000 jackpot gives 1000 / 4 = 250 and 750
		// stays in the pool.
		instance.calculateRewards();
		TestSupport.flushScheduler();

		assertEquals(250, a.getPGD().diviReward);
		assertEquals(750, PrizePool.getInstance().getPrizePool());
		assertTrue(TestSupport.walletRequests.stream().anyMatch(r -> r.contains("\"amount\": 250.00000")));
		assertTrue(TestSupport.walletRequests.stream().anyMatch(r -> r.contains("a has just won a prize of 250 Divi!")));
	}
}
