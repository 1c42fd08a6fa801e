/*
 * A MushroomGrunt that starts at full health with 5500 hit points.
 */
package server.model.npc.impl;

public class SlayerKnight extends MushroomGrunt {

    public static final int BASE_HP = 5500;

    public SlayerKnight() {
        super();
        hitPoints = BASE_HP;
        maxHitPoints = hitPoints;
    }
}
