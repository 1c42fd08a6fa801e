/*
 * A GameInstance kind that passes all four constructor values to its superclass.
 */
package server.model.content.gamemode.impl;

import server.model.content.gamemode.GameInstance;

public class DawnUndeadGame extends GameInstance {

    public DawnUndeadGame(int id, int maxPlayers, int gameMode, boolean requiresPayment) {
        super(id, maxPlayers, gameMode, requiresPayment);
    }
}
