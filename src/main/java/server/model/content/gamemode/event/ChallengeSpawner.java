/*
 * Runs a fixed list of twelve challenge waves for one game instance as a repeating event. On the
 * second tick, init builds the wave table, adds up the enemy HP into the instance's damage pool
 * and sends the player count. From the twelfth tick on, each tick spawns the next wave once the
 * instance has no NPCs left or the wave's time allowance has passed. waveId and the two location
 * indexes carry state from tick to tick. Once the last wave is spawned and cleared, a scoreboard
 * is broadcast one time.
 */
package server.model.content.gamemode.event;

import java.util.ArrayList;

import server.event.Event;
import server.event.EventContainer;
import server.model.content.ScoreBoard;
import server.model.content.gamemode.GameInstance;
import server.model.content.gamemode.GameInstanceManager;
import server.model.content.gamemode.data.SiegeWorldsMapData;
import server.model.npc.NPC;
import server.model.players.Player;
import server.model.players.PlayerManager;
import server.util.Vector2;

public class ChallengeSpawner extends Event {

	/**
	 * Each entry holds the counts per enemy kind. Position i lines up with enemyHPs[i] and with
	 * the i-th spawnNpc call in spawnWave.
	 */
	ArrayList<int[]> waveData = new ArrayList<int[]>();

	int cycleCount = 0;
	int instanceId;
	private int waveId;
	public int EntireGameNPCHP;
	private long waveSpawnStartTime;
	private boolean scoreboardShown = false;
	private boolean useFumaroleSpawn = false;

	public void setUseFumaroleSpawn(boolean useFumaroleSpawn) {
		this.useFumaroleSpawn = useFumaroleSpawn;
	}

	public ChallengeSpawner(int instanceId) {
		this.instanceId = instanceId;
	}

	/**
	 * Used only to total up the damage pool in addWave. The HP a spawned NPC really gets comes
	 * from NPC.create, scaled in InitializeNPC.
	 */
	final int[] enemyHPs = { 90, 160, 400, 2000, 4000, 5500, 250, 50 };

	/**
	 * Both multiplier tables are indexed by waveId, clamped to their last entry. A twelfth wave
	 * (index 11) therefore uses 1.50 HP and 1.20 scale.
	 */
	final float[] waveHPMultiplier = { 0.60F, 0.70F, 0.80F, 0.90F, 1.00F, 1.10F, 1.20F, 1.30F, 1.40F, 1.50F };

	final float[] waveScaleMultiplier = { 0.80F, 0.85F, 0.90F, 0.95F, 0.95F, 1.00F, 1.05F, 1.10F, 1.15F, 1.20F };

	public void init(GameInstance parent) {
		// Example: the first wave is 16*90 + 16*160 = 4000 HP, times maxPlayers, so 16000 for a
		// four-player instance.
		EntireGameNPCHP += addWave(16, 16, 0, 0, 0, 0, 0, 0);
		EntireGameNPCHP += addWave(0, 16, 16, 0, 0, 0, 0, 0);
		EntireGameNPCHP += addWave(32, 16, 16, 2, 0, 0, 0, 0);
		EntireGameNPCHP += addWave(0, 32, 16, 0, 4, 0, 4, 0);
		EntireGameNPCHP += addWave(0, 16, 8, 8, 8, 0, 0, 0);
		EntireGameNPCHP += addWave(8, 8, 8, 2, 0, 0, 8, 0);
		EntireGameNPCHP += addWave(0, 32, 16, 0, 0, 1, 0, 0);
		EntireGameNPCHP += addWave(1, 16, 16, 2, 2, 0, 8, 0);
		EntireGameNPCHP += addWave(16, 16, 16, 8, 0, 0, 0, 0);
		EntireGameNPCHP += addWave(32, 32, 32, 8, 2, 2, 8, 0);
		EntireGameNPCHP += addWave(0, 32, 0, 6, 0, 0, 32, 0);
		EntireGameNPCHP += addWave(16, 16, 16, 16, 16, 16, 16, 0);
		GameInstanceManager.getInstance(instanceId).totalDamagePool = EntireGameNPCHP;
		System.out.println("game hp " + EntireGameNPCHP);
		waveId = 0;
		String message = "Waiting for players. (" + parent.getPlayerCount() + "/" + parent.maxPlayers + ")";
		for (int i = 0; i < parent.players.length; i++) {
			Player p = PlayerManager.getInstance().getPlayerWithId(parent.players[i]);
			if (p != null) {
				p.getPP().sendFrame("waveinfo_message", message);
			}
		}
		// Starts the timeout clock. spawnWave resets it every time a wave goes out.
		waveSpawnStartTime = System.currentTimeMillis();
		scoreboardShown = false;
	}

	@Override
	public void process(EventContainer container) {
		// cycleCount is raised only at the end, so init runs on the second call, and waves begin
		// on the twelfth call (cycleCount 11).
		if (cycleCount == 1) {
			init((GameInstance) container.getOwner());
		} else if (cycleCount > 10) {

			// Either condition is enough, so a timeout spawns the next wave even while earlier
			// NPCs are still alive.
			if (GameInstanceManager.getInstance(instanceId).npcManager.getNpcCount() <= 0
					|| (System.currentTimeMillis() - waveSpawnStartTime) > getWaveTimeAllowance()) {
				spawnWave();
			}

			// After the last wave is spawned and cleared, this sets scoreboardShown once, which stops
			// spawnWave and this block for good.
			if (!scoreboardShown && waveId >= waveData.size() && GameInstanceManager.getInstance(instanceId).npcManager.getNpcCount() <= 0) {
				for (Player p : PlayerManager.getInstance().players) {
					if (p != null) {
						if (p.gameInstanceId == instanceId && !GameInstanceManager.getInstance(instanceId).gameLost) {
							ScoreBoard.getInstance().broadcastScoreboard(true, instanceId, GameInstanceManager.GAME_MODE_CHALLENGE_MODE);
							scoreboardShown = true;
						}
					}
				}
			}
		}
		cycleCount++;
	}

	@Override
	public void stop(EventContainer container) {
		System.out.println("Challenge wave stopped.");
	}

	public Vector2<Integer> getSpawnLocation(int index) {
		// Indexes wrap by modulo. Index 8 maps to location 2 of the six normal points, or to
		// location 0 of the four fumarole points.
		index = Math.abs(index);
		int[][] locations = useFumaroleSpawn ? SiegeWorldsMapData.NPC_SPAWN_LOCATIONS_FUMAROLE
				: SiegeWorldsMapData.NPC_SPAWN_LOCATIONS;
		if (index >= locations.length)
			index = index % locations.length;
		return new Vector2<Integer>(locations[index][0], locations[index][1]);
	}

	/**
	 * 30 s base, plus 30 s once waveId reaches 5, 10 and 15. For example, waveId 7 gives 60000 ms.
	 */
	public long getWaveTimeAllowance() {
		int allowance = (30 * 1000);
		if (waveId >= 5) {
			allowance += (30 * 1000);
		}

		if (waveId >= 10) {
			allowance += (30 * 1000);
		}

		if (waveId >= 15) {
			allowance += (30 * 1000);
		}
		return allowance;
	}

	public void spawnNpc(int type, int amount) {
		for (int i = 0; i < amount; i++) {
			// Raised before use, so the first normal spawn takes location 1. Bosses use
			// bossLocationIndex instead, and it moves only after a boss is created.
			locationIndex++;
			// type 1 spawns cycle through their own location index
			Vector2<Integer> spawnLocation = getSpawnLocation(type == NPC.DEMON_BOSS ? bossLocationIndex : locationIndex);
			int index = waveId >= waveHPMultiplier.length ? waveHPMultiplier.length - 1 : waveId;
			float scaleMultiplier = waveScaleMultiplier[index];
			NPC n = NPC.create(spawnLocation.x, 0, spawnLocation.y, type, scaleMultiplier);
			InitializeNPC(n, index);
			if (n.npcType == NPC.DEMON_BOSS) {
				bossLocationIndex++;
			}
			if (GameInstanceManager.getInstance(instanceId) != null)
				GameInstanceManager.getInstance(instanceId).npcManager.addNPC(n);
		}
	}

	private void InitializeNPC(NPC n, int index) {
		// Base HP times maxPlayers, then times the wave multiplier. A 100 HP base with 4 max
		// players at index 0 gives 400 * 0.60 = 240. maxHitPoints is set to match, so the NPC
		// starts at full health.
		n.hitPoints *= GameInstanceManager.getInstance(instanceId).maxPlayers;
		n.hitPoints = (int) (n.hitPoints * waveHPMultiplier[index]);
		n.maxHitPoints = n.hitPoints;
	}

	/**
	 * Stores the counts and returns their HP total times maxPlayers. The counts pair with enemyHPs
	 * by position.
	 */
	public int addWave(int... enemyCounts) {
		int totalHP = 0;
		waveData.add(enemyCounts);
		for (int i = 0; i < enemyCounts.length; i++) {
			totalHP += enemyHPs[i] * enemyCounts[i];
		}
		return totalHP * GameInstanceManager.getInstance(instanceId).maxPlayers;
	}

	private int locationIndex = 0;
	private int bossLocationIndex = 0;

	public void spawnWave() {
		// These two guards make it a no-op after the last wave or once the scoreboard is up.
		if (waveId >= waveData.size())
			return;
		if (scoreboardShown)
			return;
		waveSpawnStartTime = System.currentTimeMillis();

		// The final wave shows only a heading and no count.
		if (waveId == waveData.size() - 1) {
			PlayerManager.getInstance().broadcastFrameInstanced("WaveHeading", "Final Wave Incoming", instanceId);
		} else {
			PlayerManager.getInstance().broadcastFrameInstanced("WaveHeading", "New Wave Incoming", instanceId);
			PlayerManager.getInstance().broadcastFrameInstanced("WaveCount", (waveId + 1) + "/" + waveData.size(),
					instanceId);
		}

		for (Player p : GameInstanceManager.getInstance(instanceId).getPlayers()) {
			if (p != null) {
				// Players see the wave number counting from 1.
				p.currentWave = waveId + 1;
				p.getPP().sendSound("New_Wave_Sound");
			}
		}

		if (waveId < waveData.size()) {
			// The spawn order fixes which enemy kind each wave position stands for.
			int[] wave = waveData.get(waveId);
			spawnNpc(NPC.PIG_MAN, wave[0]);
			spawnNpc(NPC.RED_DEMON, wave[1]);
			spawnNpc(NPC.MUTANT, wave[2]);
			spawnNpc(NPC.DEMON_BOSS, wave[3]);
			spawnNpc(NPC.STEAM_MECH, wave[4]);
			spawnNpc(NPC.SLAYER_KNIGHT, wave[5]);
			spawnNpc(NPC.GOLEM, wave[6]);
			spawnNpc(NPC.ZOMBIE, wave[7]);
		}

		// Raised after spawning, so getWaveTimeAllowance then times the next wave's index.
		waveId++;
	}

}
