/*
 * A MushroomGrunt starting at full health with 50 hit points.
 */
package server.model.npc.impl;

public class Zombie extends MushroomGrunt {

    public static final int BASE_HP = 50;

    public Zombie() {
        super();
        hitPoints = BASE_HP;
        maxHitPoints = hitPoints;
    }
}
