/*
 * A MushroomGrunt starting at full health with 250 hit points.
 */
package server.model.npc.impl;

public class Golem extends MushroomGrunt {

    public static final int BASE_HP = 250;

    public Golem() {
        super();
        hitPoints = BASE_HP;
        maxHitPoints = hitPoints;
    }
}
