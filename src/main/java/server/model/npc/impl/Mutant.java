/*
 * A MushroomGrunt starting at full health with 400 hit points.
 */
package server.model.npc.impl;

public class Mutant extends MushroomGrunt {

    public static final int BASE_HP = 400;

    public Mutant() {
        super();
        hitPoints = BASE_HP;
        maxHitPoints = hitPoints;
    }
}
