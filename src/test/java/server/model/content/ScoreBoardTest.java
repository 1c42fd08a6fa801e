/*
 * Checks the end of a won challenge game: the scoreboard line and the wallet award.
 */
package server.model.content;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import server.TestSupport;
import server.model.content.gamemode.GameInstance;
import server.model.content.gamemode.GameInstanceManager;
import server.model.players.Player;

class ScoreBoardTest {

	@BeforeEach
	void reset() throws Exception {
		TestSupport.reset();
	}

	@Test
	void aWonGameIsPaidAndShownToEachPlayerOnce() throws Exception {
		Player a = TestSupport.player(0, "a");
		Player b = TestSupport.player(1, "b");
		// The instance, the room of two and the registered numbers are set up by hand, without
		// going through commands.
		GameInstance instance = GameInstanceManager.createInstance(GameInstanceManager.GAME_MODE_CHALLENGE_MODE, 2);
		for (Player p : new Player[] { a, b }) {
			instance.addPlayer(p.uuid);
			p.gameInstanceId = instance.instanceId;
			p.getWallet().setRegisteredNumber("555000" + p.uuid);
		}
		a.fractionalDiviCollectedThisInstance = 7;
		a.score = a.overallScore = 40;

		for (int i = 0; i < 3; i++) {
			// Six calls for the same won game must still give one scoreboard line per player and
			// one award request.
			ScoreBoard.getInstance().broadcastScoreboard(true, instance.instanceId, 4);
			ScoreBoard.getInstance().broadcastScoreboard(true, instance.instanceId, 4);
		}
		// This waits for the wallet calls queued on the scheduler before the requests are checked.
		TestSupport.flushScheduler();

		assertTrue(instance.winFlag);
		for (Player p : new Player[] { a, b })
			assertEquals(1, TestSupport.lines(p).stream().filter(l -> l.startsWith("scoreboard")).count());
		assertTrue(TestSupport.lines(b).contains("scoreboard 4 won | a score 40 kills 0 damage 0 divi 0 | b score 0 kills 0 damage 0 divi 0"));
		assertEquals(1, TestSupport.walletRequests.stream().filter(r -> r.contains("\"award\"")).count());
		// Player a's number is "555000" + uuid 0. Its 7 collected pieces are expected to pay
		// 0.07000.
		assertTrue(TestSupport.walletRequests.stream().anyMatch(r -> r.contains("\"number\": \"5550000\"") && r.contains("\"amount\": 0.07000")));
	}
}
