/*
 * Opens one MongoDB client on the first getInstance and keeps its database in a public static
 * field that both writes here, and other classes, use. Both writes upsert into players keyed by
 * name.
 */
package server.database;

import org.bson.Document;

import com.mongodb.ConnectionString;
import com.mongodb.client.MongoClients;
import com.mongodb.client.MongoDatabase;
import com.mongodb.client.model.Filters;
import com.mongodb.client.model.UpdateOptions;

import server.Config;
import server.model.players.Player;

/**
 * The MongoDB connection, made once from MONGO_DB_CONNECTION_STRING and its database name.
 */
public class DatabaseManager {

	private static DatabaseManager instance;
	/**
	 * Set only by the constructor, so it stays null until getInstance has run once.
	 */
	public static MongoDatabase database;

	public static synchronized DatabaseManager getInstance() {
		// The synchronized check lets concurrent first callers build one client, not two.
		if (instance == null)
			instance = new DatabaseManager();
		return instance;
	}

	private DatabaseManager() {
		ConnectionString connectionString = new ConnectionString(Config.MONGO_DB_CONNECTION_STRING);
		// The database name comes from the connection string's own path part.
		database = MongoClients.create(connectionString).getDatabase(connectionString.getDatabase());
	}

	/**
	 * Writes what the game keeps of a player to its document in players, found by name.
	 */
	public void savePlayer(Player p) {
		Document fields = new Document("score", p.score)
				.append("overallScore", p.overallScore)
				.append("kills_per_game", p.getHighscoreData().kills_per_game)
				.append("headshots_per_game", p.getHighscoreData().headshots_per_game)
				.append("damage_per_game", p.getHighscoreData().damage_per_game)
				.append("divi_earned", p.getPGD().totalDiviEarned)
				.append("wallet_number", p.getWallet().getRegisteredNumber());
		// $set touches only these fields, so login_secret and any other fields on the document
		// stay.
		database.getCollection("players").updateOne(Filters.eq("name", p.name), new Document("$set", fields),
				new UpdateOptions().upsert(true));
	}

	public void insertPlayerLogin(String name, String secret) {
		// Upserts, so a login for a new name creates a document holding only login_secret.
		database.getCollection("players").updateOne(Filters.eq("name", name),
				new Document("$set", new Document("login_secret", secret)), new UpdateOptions().upsert(true));
	}
}
