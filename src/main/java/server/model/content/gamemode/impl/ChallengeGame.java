package server.model.content.gamemode.impl;

import server.event.EventManager;
import server.model.content.gamemode.GameInstance;
import server.model.content.gamemode.event.ChallengeSpawner;

/**
 * Twelve waves of NPCs, run by a ChallengeSpawner owned by this instance.
 */
public class ChallengeGame extends GameInstance {

    public ChallengeGame(int id, int maxPlayers, int gameMode, boolean requiresPayment) {
        super(id, maxPlayers, gameMode, requiresPayment);
    }

    @Override
    public void init() {
        super.init();
        EventManager.getInstance().addEvent(this, new ChallengeSpawner(instanceId), 1);
    }
}
