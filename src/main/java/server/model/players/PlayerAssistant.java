/*
 * Per-player helpers for ammo, grenades, drop counters and highscores, acting on the owning Player
 * and its helpers. Character-specific grants check chosenCharacterIndex, and highscoreCheck writes
 * straight to the highscores collection.
 */
package server.model.players;

import com.mongodb.client.model.Filters;
import com.mongodb.client.model.UpdateOptions;
import com.mongodb.client.model.Updates;

import server.database.DatabaseManager;

public class PlayerAssistant {

	public static final int TACTICAL_GRENADE = 32;

	private final Player player;
	public int ammoStored;
	public float maxHP = 1000;
	public int npcKills;

	public PlayerAssistant(Player player) {
		this.player = player;
	}

	/**
	 * Grants grenades only when the chosen character matches characterIndex; the inventory gives
	 * each grenade its own free slot, so a nearly full inventory takes fewer than asked.
	 */
	public void AddGrenadesBasedOnCharacter(int amount, int characterIndex) {
		if (player.chosenCharacterIndex == characterIndex)
			player.getInventory().addItem(TACTICAL_GRENADE, amount);
	}

	/**
	 * Returns the reserve ammo given: the amount for that character, else 0.
	 */
	public int AddReserveAmmo(int amount, int characterIndex) {
		return player.chosenCharacterIndex == characterIndex ? amount : 0;
	}

	public void refreshAmmoInterface() {
		player.getPP().sendAmmo(ammoStored);
	}

	public void resetCollectionPoints() {
		player.fractionalDiviDroppedThisInstance = 0;
		player.fractionalCoreDroppedThisInstance = 0;
		player.fractionalFlareDroppedThisInstance = 0;
		player.fractionalHordeDroppedThisInstance = 0;
		player.fractionalNeroDroppedThisInstance = 0;
		player.fractionalWaxDroppedThisInstance = 0;
		player.fractionalHaroldDroppedThisInstance = 0;
		player.fractionalDiviCollectedThisInstance = 0;
		player.fractionalWaxCollectedThisInstance = 0;
	}

	/**
	 * Keeps the best overallScore of this player for the game mode and instance size.
	 */
	public void highscoreCheck(int gameMode, int maxPlayers) {
		// Called only for its side effect: it makes sure the static database field is set before
		// use.
		DatabaseManager.getInstance();
		// Updates.max only ever raises the stored score, so a 500 then a 300 leave 500; the upsert
		// creates the entry on the first game.
		DatabaseManager.database.getCollection("highscores").updateOne(
				Filters.and(Filters.eq("name", player.name), Filters.eq("gameMode", gameMode),
						Filters.eq("maxPlayers", maxPlayers)),
				Updates.max("score", player.overallScore), new UpdateOptions().upsert(true));
	}
}
