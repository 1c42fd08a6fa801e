/*
 * A MushroomGrunt that starts at full health with 4000 hit points.
 */
package server.model.npc.impl;

public class SteamMech extends MushroomGrunt {

    public static final int BASE_HP = 4000;

    public SteamMech() {
        super();
        hitPoints = BASE_HP;
        maxHitPoints = hitPoints;
    }
}
