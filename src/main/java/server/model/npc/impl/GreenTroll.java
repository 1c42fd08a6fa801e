/*
 * A MushroomGrunt subtype adding nothing; it keeps all inherited behaviour.
 */
package server.model.npc.impl;

public class GreenTroll extends MushroomGrunt {
}
