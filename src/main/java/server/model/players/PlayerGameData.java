package server.model.players;

import java.util.HashMap;
import java.util.Map;

/**
 * Stats of the current game, and the Divi earned over all games.
 */
public class PlayerGameData {

	public int diviReward;
	public int totalKillsPerGame;
	public int totalHeadshotsPerGame;
	public int totalDiviEarned;
	public final Map<Integer, Integer> enemyKills = new HashMap<>();
	public final Map<Integer, Integer> killsPerWeapon = new HashMap<>();

	public void resetPerGameStats() {
		diviReward = 0;
		totalKillsPerGame = 0;
		totalHeadshotsPerGame = 0;
		enemyKills.clear();
		killsPerWeapon.clear();
	}

	public void recordEnemyKills(int npcType) {
		totalKillsPerGame++;
		enemyKills.merge(npcType, 1, Integer::sum);
	}

	public void recordKillsPerWeapon(int weaponId) {
		killsPerWeapon.merge(weaponId, 1, Integer::sum);
	}

	/**
	 * The amount is in hundredths of a Divi.
	 */
	public void recordDiviEarned(int amount) {
		totalDiviEarned += amount;
	}
}
