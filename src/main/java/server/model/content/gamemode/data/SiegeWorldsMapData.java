/*
 * Fixed map coordinate pairs: one player spawn point, a list of player respawn points, and two NPC
 * spawn sets that ChallengeSpawner picks between by its fumarole flag.
 */
package server.model.content.gamemode.data;

public final class SiegeWorldsMapData {
	public static final int PLAYER_SPAWN_LOCATION_X = 488;
	public static final int PLAYER_SPAWN_LOCATION_Y = 744;

	public static final int PLAYER_RESPAWN_LOCATIONS[][] = {
		{488,744},
		{300, 703},
		{380,758},
		{547,776},
		{629,740},
		{757,719},
		{532,669},
		{497,688},
		{1048,1090}
	};


	public static final int NPC_SPAWN_LOCATIONS[][] = {
		{477, 785},
		{493, 726},
		{357, 777},
		{607, 776},
		{686, 726},
		{781, 711},
	};

	public static final int NPC_SPAWN_LOCATIONS_FUMAROLE[][] = {
		{1048, 1138},
		{994, 1138},
		{1045, 1138},
		{1015, 1138}
	};
}
