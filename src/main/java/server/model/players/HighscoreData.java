package server.model.players;

/**
 * The player's best single-game values.
 */
public class HighscoreData {

	public int kills_per_game;
	public int headshots_per_game;
	public int damage_per_game;
}
