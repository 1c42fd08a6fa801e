/*
 * A connected player: its network session, identity, combat and score values and per-instance drop
 * counters as public fields, plus one helper object per concern (actions, packets, game data,
 * equipment, inventory, bank, logging, highscores, points, wallet), each made with the player and
 * returned by its getter. Several helpers are given this player, so they read and write these
 * fields directly.
 */
package server.model.players;

import org.apache.mina.core.session.IoSession;

import server.model.GameEntity;

public class Player extends GameEntity {

	public final IoSession session;
	/**
	 * Also forms the default name, so uuid 7 gives Player7.
	 */
	public int uuid;
	public String name;
	public float lookAngle;
	public int hitPoints;
	public int flags;
	public int voiceChatID;
	public boolean appearenceUpdateRequired = true;
	public int score, overallScore, damage;
	public int chosenCharacterIndex;
	public String skin = "";
	/**
	 * Recomputed every 30 s from the weapon and skin; until then damage passes unchanged.
	 */
	public float currentWeaponBonus = 1.0f;
	public int siegePassTier;
	public int referral;
	public String loginSecret = "";
	public boolean viewingGameRooms;
	public int currentWave;

	/**
	 * All of these, and the two collected counters, are zeroed together by
	 * PlayerAssistant.resetCollectionPoints.
	 */
	public int fractionalDiviDroppedThisInstance, fractionalCoreDroppedThisInstance,
			fractionalFlareDroppedThisInstance, fractionalHordeDroppedThisInstance,
			fractionalNeroDroppedThisInstance, fractionalWaxDroppedThisInstance,
			fractionalHaroldDroppedThisInstance;
	public int fractionalDiviCollectedThisInstance, fractionalWaxCollectedThisInstance;

	/**
	 * Field initializers run before the constructor body, so playerAssistant already exists when
	 * maxHP is read below.
	 */
	private final PlayerAssistant playerAssistant = new PlayerAssistant(this);
	private final PlayerPackets playerPackets = new PlayerPackets(this);
	private final PlayerGameData playerGameData = new PlayerGameData();
	private final Equipment equipment = new Equipment();
	private final Inventory inventory = new Inventory();
	private final BankVault bankVault = new BankVault();
	private final PlayerLogging logging = new PlayerLogging(this);
	private final HighscoreData highscoreData = new HighscoreData();
	private final Points points = new Points(this);
	private final PlayerWallet wallet = new PlayerWallet(this);

	public Player(IoSession session, int uuid) {
		this.session = session;
		this.uuid = uuid;
		this.name = "Player" + uuid;
		// Starts at the assistant's maxHP of 1000, cast to int.
		this.hitPoints = (int) playerAssistant.maxHP;
	}

	public boolean isAlive() {
		// Zero or below means dead; PlayerDelayedHit clamps hit points at zero.
		return hitPoints > 0;
	}

	public PlayerAssistant getPA() {
		return playerAssistant;
	}

	public PlayerPackets getPP() {
		return playerPackets;
	}

	public PlayerGameData getPGD() {
		return playerGameData;
	}

	public Equipment getEquipment() {
		return equipment;
	}

	public Inventory getInventory() {
		return inventory;
	}

	public BankVault getBankVault() {
		return bankVault;
	}

	public PlayerLogging getLogging() {
		return logging;
	}

	public HighscoreData getHighscoreData() {
		return highscoreData;
	}

	public Points getPoints() {
		return points;
	}

	public PlayerWallet getWallet() {
		return wallet;
	}
}
