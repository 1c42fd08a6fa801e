/*
 * A MushroomGrunt starting at full health with 90 hit points.
 */
package server.model.npc.impl;

public class PigMan extends MushroomGrunt {

    public static final int BASE_HP = 90;

    public PigMan() {
        super();
        hitPoints = BASE_HP;
        maxHitPoints = hitPoints;
    }
}
