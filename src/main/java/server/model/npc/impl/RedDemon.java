/*
 * A MushroomGrunt that starts at full health with 160 hit points.
 */
package server.model.npc.impl;

public class RedDemon extends MushroomGrunt {

    public static final int BASE_HP = 160;

    public RedDemon() {
        super();
        hitPoints = BASE_HP;
        maxHitPoints = hitPoints;
    }
}
