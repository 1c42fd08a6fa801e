/*
 * Writes one timestamped line per player event, such as a payment sent, to a shared log file,
 * tagged with the player's current name.
 */
package server.model.players;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.time.LocalDateTime;

/**
 * Appends one line an event to logs/players.log.
 */
public class PlayerLogging {

	private static final File LOG_FILE = new File("logs/players.log");

	private final Player player;

	public PlayerLogging(Player player) {
		this.player = player;
	}

	public void writeCMGameStart(boolean solo, int entryFee) {
		write("challenge game start, solo " + solo + ", entry fee " + entryFee);
	}

	public void writePaymentSent(int amount) {
		write("payment sent " + amount);
	}

	public void writePrizePoolWinner(int amount) {
		write("prize pool won " + amount);
	}

	/**
	 * Static and synchronized so lines from every player are appended one at a time; the file is
	 * reopened in append mode for each line.
	 */
	private static synchronized void append(String line) {
		// Creates the logs folder when it is missing.
		LOG_FILE.getParentFile().mkdirs();
		try (FileWriter writer = new FileWriter(LOG_FILE, true)) {
			writer.write(line + System.lineSeparator());
		} catch (IOException e) {
			System.err.println("Error writing player log: " + e);
		}
	}

	private void write(String text) {
		append(LocalDateTime.now() + " " + player.name + ": " + text);
	}
}
