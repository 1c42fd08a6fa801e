/*
 * Server-wide settings kept as static fields that other classes read directly. Most are constants,
 * but LIVE_SERVER, SERVER_TICK_RATE, SERVER_PORT and WELCOME_MESSAGE can be reassigned at runtime.
 */
package server;

import server.util.SwConfig;

public class Config {

	/**
	 * Server.main sets this to true when its first argument contains "live", which is why it is
	 * not final.
	 */
	public static boolean LIVE_SERVER = false;
	public static final boolean SERVER_DEBUG = true;
	public static final boolean LOG_PACKETS = false;
	public static final String CLIENT_VERSION = "4.4.2";
	public static final boolean TOURNAMENT_ACTIVE = false;
	public static final String TOURNAMENT_NAME = "DEC 2022 QUADS";

	/**
	 * The interval in milliseconds which the server will execute each <em>tick</em>.
	 */
	public static int SERVER_TICK_RATE = 100;
	/**
	 * Server copies this into its own static final PORT when Server is initialised, so changing it
	 * after that has no effect on the bound port.
	 */
	public static int SERVER_PORT = 3194;
	public static String WELCOME_MESSAGE = "<b><color=orange>Welcome to Siege Worlds.</color></b>";
	public static final int WORLD_SIZE = 2000;

	public static final int LOGOUT_KEY = 1243953842;

	public static final int[] NFT_WEAPON_IDS = {
			24, 117, 118, 119, 120, 121, 122, 25, 123, 124, 125, 126, 127, 128, 26, 129, 130, 131, 132, 133, 134
	};
	public static final int[] UNTRADABLE_ITEM_IDS = { 32, 167 };

	/**
	 * These values are resolved once, through SwConfig, when Config is first initialised.
	 */
	public static final String MONGO_DB_CONNECTION_STRING = SwConfig.getValue("MONGO_DB_CONNECTION_STRING");
	public static final String DIVIGO_SECRET = SwConfig.getValue("DIVIGO_SECRET");
	public static final String WALLET_API_URL = SwConfig.getValue("WALLET_API_URL");

	public static final String USERNAME_ALLOWED_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789_";

	public static final int PRICE_MANAGER_CHECK_TIME = 600;

	public static final int SIEGE_WORLD_DUO_GAME_COST = 100;
	public static final int SIEGE_WORLD_QUADS_GAME_COST = 100;

	/**
	 * PRIZE_POOL and GAME_POOL add up to 100.
	 */
	public static final int PRIZE_POOL = 30;
	public static final int GAME_POOL = 70;
	public static final int DOUBLE_DROPS_COST_PER_MINUTE = 10;

	public static final boolean SOLO_GAME_REQUIRES_PAYMENT = false;
	public static final boolean DUO_GAME_REQUIRES_PAYMENT = false;
	public static final boolean QUADS_GAME_REQUIRES_PAYMENT = false;

	/**
	 * These two arrays are instance fields rather than static ones, and they pair up by index:
	 * both have nine entries, and index 2 matches "Rare" with "Blue".
	 */
	String[] FORGING_TYPES = new String[] { "Common", "Uncommon", "Rare", "Epic", "Legendary", "Divine", "Mystic",
			"Rainbow", "Apocalyptic" };
	String[] FORGING_COLORS = new String[] { "Gold/Brown/Grey", "Green", "Blue", "Purple", "Red", "White",
			"Pink/Fuchsia", "Rainbow", "Black/Fire" };

	public static final String DiscordBotToken = "YOUR_DISCORD_BOT_TOKEN";
}
