/*
 * A GameInstance kind whose requiresPayment is always false; it overrides nothing.
 */
package server.model.content.gamemode.impl;

import server.model.content.gamemode.GameInstance;

public class FarmyardInvasionGame extends GameInstance {

    public FarmyardInvasionGame(int id, int maxPlayers, int gameMode) {
        super(id, maxPlayers, gameMode, false);
    }
}
