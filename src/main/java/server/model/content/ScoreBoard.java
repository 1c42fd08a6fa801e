package server.model.content;

import server.model.content.gamemode.GameInstance;
import server.model.content.gamemode.GameInstanceManager;
import server.model.players.Player;

public class ScoreBoard {

	private static final ScoreBoard instance = new ScoreBoard();

	public static ScoreBoard getInstance() {
		return instance;
	}

	/**
	 * Sends the final board to each player of the instance. A win is marked and paid out the first
	 * time only; later calls for the same win send nothing.
	 */
	public void broadcastScoreboard(boolean win, int instanceId, int gameMode) {
		GameInstance instance = GameInstanceManager.getInstance(instanceId);
		if (instance == null)
			return;
		if (win) {
			if (instance.winFlag)
				return;
			instance.winFlag = true;
			instance.calculateRewards();
		}
		StringBuilder board = new StringBuilder(gameMode + (win ? " won" : " lost"));
		Player[] players = instance.getPlayers();
		for (Player p : players)
			if (p != null)
				board.append(" | ").append(p.name).append(" score ").append(p.overallScore).append(" kills ")
						.append(p.getPGD().totalKillsPerGame).append(" damage ").append(p.damage).append(" divi ")
						.append(p.getPGD().diviReward);
		for (Player p : players)
			if (p != null)
				p.getPP().sendScoreboard(board.toString());
	}
}
