/*
 * Spawns endless, growing NPC waves for one open-world instance, one step per tick. The event
 * stops itself if the instance is gone. When the instance is empty, it clears all NPCs and resets
 * the wave and cycle counters. While players are present, a wave fires at cycle 100 or whenever
 * cycleCount is a multiple of nextWaveSpawnTime. After each wave, that interval is shortened by
 * player count.
 */
package server.model.content.gamemode.event;

import server.event.Event;
import server.event.EventContainer;
import server.model.content.gamemode.GameInstance;
import server.model.content.gamemode.GameInstanceManager;
import server.model.npc.NPC;
import server.model.players.PlayerManager;
import server.model.world.World;
import server.util.Misc;

public class OpenWorldSpawner extends Event {

	int cycleCount = 0;
	int instanceId;
	private int waveId;
	/**
	 * Example with 2 players: a wave fires at cycle 60, the interval becomes 390, and cycle 100
	 * still fires a second wave through its own check.
	 */
	private int nextWaveSpawnTime = 60;
	private int locationIndex = 0;
	private boolean useFumaroleSpawn = false;

	public OpenWorldSpawner(int instanceId) {
		this.instanceId = instanceId;
		waveId = 0;
	}

	@Override
	public void process(EventContainer container) {
		GameInstance instance = GameInstanceManager.getInstance(instanceId);
		if (instance == null) {
			System.out.println("OpenWorldSpawner: Instance no longer exists. Stopping event.");
			container.stop();
			return;
		}
		
		cycleCount++;

		int playerCount = GameInstanceManager.getInstance(instanceId).getPlayerCount();
		boolean spawnWave = false;
		
		// After this reset, 0 % interval is 0, but no wave fires because playerCount is 0.
		if (playerCount == 0) {
			GameInstanceManager.getInstance(instanceId).npcManager.removeAllNPCS();
			waveId = 0;
			cycleCount = 0;
		}

		if (cycleCount == 100 || (cycleCount % nextWaveSpawnTime) == 0) {
			if (playerCount > 0) {
				spawnWave = true;
			}
		}

		if (spawnWave) {
			waveId++;
			PlayerManager.getInstance().broadcastFrameInstanced("WaveHeading", "Wave " + waveId, instanceId);
			spawnWave();

			// 400 minus 5 per player, with a floor of 10. Ten players give 350, and eighty or more
			// give 10.
			nextWaveSpawnTime = 400;
			nextWaveSpawnTime -= playerCount * 5;
			if (nextWaveSpawnTime < 10)
				nextWaveSpawnTime = 10;
		}
	}

	@Override
	public void stop(EventContainer container) {
	}

	/**
	 * health scales the NPC's base HP, and maxHitPoints is set to match. The position gets a
	 * random offset from Misc.random(5) on both x and y.
	 */
	public void spawnNpc(int type, int amount, float health) {
		for (int i = 0; i < amount; i++) {
			int[] spawnLocation;
			if(useFumaroleSpawn){
				int randomnumber = Misc.random(World.FUMAROLE_SPAWN_LOCATION.length - 1);
				spawnLocation = World.FUMAROLE_SPAWN_LOCATION[randomnumber];
			}else {
				spawnLocation = getSpawnLocation(locationIndex);
			}
			NPC n = NPC.create(spawnLocation[0] + Misc.random(5), 72, spawnLocation[1] + Misc.random(5), type, 1.0F);
			n.hitPoints = (int) (n.hitPoints * health);
			n.maxHitPoints = n.hitPoints;
			if (GameInstanceManager.getInstance(instanceId) != null)
				GameInstanceManager.getInstance(instanceId).npcManager.addNPC(n);
		}
	}
	public void setUseFumaroleSpawn(boolean value) {
		this.useFumaroleSpawn = value;
	}

	public boolean getFumaroleSpawn() {
		return this.useFumaroleSpawn;
	}
	public void spawnWave() {
		System.out.println("Spawning wave: useFumaroleSpawn = " + useFumaroleSpawn + ", instanceId = " + instanceId);
		// Picked once per wave, so every non-fumarole spawn in a wave shares one base point.
		locationIndex = Misc.random(4);

		// Constants to control the wave growth
		int maxNPCs = 200;
		int startNPCs = 10;
		int npcIncrease = 3;
		float startHealth = 0.10f;
		float healthIncrease = 0.05f;
		float maxHealth = 2.5f;

		// Calculate health and NPC count
		float numNpcs = startNPCs + npcIncrease * waveId;
		// Rises 0.05 per wave from 0.10 and reaches the 2.5 cap at waveId 48.
		float health = startHealth + healthIncrease * waveId;

		if (numNpcs > maxNPCs)
			numNpcs = maxNPCs;
		if (health > maxHealth)
			health = maxHealth;

		// One roll per wave picks the companion type for every pass of the loop below. A roll of
		// 9900 or less gives the 10x-health type.
		int rndnumber = Misc.random(10000);
		System.out.println("randomnumber is " + rndnumber);

		int playerCount = GameInstanceManager.getInstance(instanceId).getPlayerCount();
		
		// Each pass adds one grunt and one companion. Three players give 18 passes, so 36 NPCs.
		for (int i = 0; i < (playerCount * 6); i++) {
			spawnNpc(NPC.MUSHROOM_GRUNT, 1, health);

			// Spawn logic based on rndnumber
			if (rndnumber <= 9900) {
				System.out.println("Object B (9%)");
				spawnNpc(NPC.MUSHROOMGRUNTMEGA, 1, health * 10);
			} else if (rndnumber <= 9990) {
				System.out.println("Object C (0.9%)");
				spawnNpc(NPC.MUSHROOMGRUNTELITE, 1, health * 100);
			} else if (rndnumber <= 9999) {
				System.out.println("Object D (0.09%)");
				spawnNpc(NPC.GUARDON, 1, health * 100);
			} else {
				System.out.println("Object E (0.009%)");
				spawnNpc(NPC.LAIKEN, 1, health * 1000);
			}
		}
	}

	/**
	 * Indexes 0 to 2 pick named points, and any other index picks the underwater cave. The loop
	 * then scans a 50x50 square, x offset outer, and returns the first cell whose clipping is
	 * above 0. If none is found, it returns the base point.
	 */
	private int[] getSpawnLocation(int spawnIndex) {
		int x = 0;
		int y = 0;
		if (spawnIndex == 0) {
			x = World.NORTH_BEACH_SPAWN[0];
			y = World.NORTH_BEACH_SPAWN[1];
		} else if (spawnIndex == 1) {
			x = World.SOUTH_BEACH_SPAWN[0];
			y = World.SOUTH_BEACH_SPAWN[1];
		} else if (spawnIndex == 2) {
			x = World.SHANTAY_VILLAGE_SPAWN[0];
			y = World.SHANTAY_VILLAGE_SPAWN[1];
		} else {
			x = World.UNDERWATER_CAVE_SPAWN[0];
			y = World.UNDERWATER_CAVE_SPAWN[1];
		}

		for (int i = 0; i < 50; i++) {
			for (int j = 0; j < 50; j++) {
				if (World.getInstance().getClipping(instanceId, x + i, y + j) > 0) {
					return new int[] { x + i, y + j };
				}
			}
		}
		return new int[] { x, y };
	}
}
