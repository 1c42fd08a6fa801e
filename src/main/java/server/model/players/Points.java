/*
 * Keeps a player's point count and sends the shovel frame to that player.
 */
package server.model.players;

public class Points {

	private final Player player;
	public int xNeroPoints;

	public Points(Player player) {
		this.player = player;
	}

	public void updateshovelUI(String state) {
		player.getPP().sendFrame("shovel", state);
	}
}
