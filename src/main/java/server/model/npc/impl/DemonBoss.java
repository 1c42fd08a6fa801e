/*
 * A MushroomGrunt that starts at full health with 2000 hit points.
 */
package server.model.npc.impl;

public class DemonBoss extends MushroomGrunt {

    public static final int BASE_HP = 2000;

    public DemonBoss() {
        super();
        hitPoints = BASE_HP;
        maxHitPoints = hitPoints;
    }
}
