/*
 * Moves a melee NPC between searching, attacking and dying on each update, with a 3000 ms gap
 * between swings at the tracked player. Its swing variants are Attack_C, which deals 200 damage,
 * and Attack_B, which deals 0. The delayed hit itself and all walking are left to PlayerDelayedHit
 * and the assistant. A hit on the NPC only retargets it once a 10-delay event completes.
 */
package server.model.npc.impl;

import server.event.Event;
import server.event.EventContainer;
import server.event.EventManager;
import server.model.npc.NPC;
import server.model.npc.event.PlayerDelayedHit;
import server.model.players.Player;
import server.model.players.PlayerManager;
import server.util.MathUtil;
import server.util.Misc;
import server.util.Vector2;

public class MushroomGrunt extends NPC {

    int damageEntryTick = -1;
    int dyingEntryTick = -1;

    int targetGateId = -1;

    /**
     * Time of the last cooldown reset in ms. It is compared with System.currentTimeMillis, not
     * with tickCount.
     */
    private long timer;

    /**
     * Set only while searching. The attack state reads it to choose the animation, the sound and
     * the damage together.
     */
    int attackState;

    public MushroomGrunt() {
        super();
        hitPoints = BASE_HP;
        maxHitPoints = hitPoints;
    }

    @Override
    public void init() {
        super.init();
        damageEntryTick = -1;
        dyingEntryTick = -1;
        state = STATE_FIND_TARGET;
        timer = System.currentTimeMillis();
        // The speed is drawn once per init, so each spawn may walk at a different speed.
        movementSpeed =  2+ Misc.random(2);
    }

    public static final int BASE_HP = 120;

    @Override
    public void update() {
        super.update();
        switch (state) {
            case STATE_FIND_TARGET:
                attackState = Misc.random(2);
                if(targetPlayerIndex != -1) {
                    Player p = PlayerManager.getInstance().players[targetPlayerIndex];
                    if(p != null) {
                        double distance = MathUtil.distance(p.x, p.z, x, z);
                        if(distance < 3.0) {
                            setState(STATE_ATTACK_PLAYER);
                        }
                    }
                }
                // If the assistant returns null, the old targetX/targetY stay and no walking step
                // is taken this tick.
                Vector2<Integer> target = getAssistant().findTargetLocation();
                if (target != null) {
                    targetX = target.x;
                    targetY = target.y;
                    getAssistant().handleWalking();
                }
                break;
            case STATE_DYING:
                // The entry tick is taken on the first dying update, not when the dying state was
                // set.
                if (dyingEntryTick == -1) {
                    dyingEntryTick = tickCount;
                }
                if (tickCount - dyingEntryTick > 30) {
                    setState(STATE_DEAD);
                }
                break;

            case STATE_ATTACK_PLAYER:
                if(targetPlayerIndex == -1) {
                    setState(STATE_FIND_TARGET);
                    return;
                }
                // The cooldown is time-based, so a slower tick rate still gives about one swing
                // check per 3000 ms.
                if (System.currentTimeMillis() - timer > 3000) {
                    timer = System.currentTimeMillis();
                    Player p = PlayerManager.getInstance().players[targetPlayerIndex];
                    if(p != null) {
                        double distance = MathUtil.distance(p.x, p.z, x, z);
                        // A NPC with no hit points left cannot swing, even while it stays in this
                        // state.
                        if(distance < 3.0 && hitPoints > 0) {
                            if(heightDifference(p) < 3 && p.isAlive()) {
                                setAnimation(attackState == 0 ? "Attack_C" : "Attack_B");
                                p.getPP().sendSound(attackState == 0 ? "Pigman_swing" : "demon_attack");
                                int damage = attackState == 0 ? 200 : 0;
                                // The event is registered on the player, not on this NPC, and
                                // carries this NPC as its first argument.
                                EventManager.getInstance().addEvent(p, new PlayerDelayedHit(this, damage, 4F, true), 6);
                                setState(STATE_FIND_TARGET);
                            }
                        }
                    }
                    setState(STATE_FIND_TARGET);
                }
                break;

        }
    }

    @Override
    public void onHit(final Player attacker) {
        EventManager.getInstance().addEvent(this, new Event() {
            @Override
            public void process(EventContainer container) {
                container.stop();
            }

            @Override
            public void stop(EventContainer container) {
                // The cast holds because the event was added with this MushroomGrunt as its owner.
                MushroomGrunt mushroomGrunt = (MushroomGrunt) container.getOwner();
                mushroomGrunt.lastShotTime = System.currentTimeMillis();
                mushroomGrunt.targetPlayerIndex = attacker.uuid;
            }
        }, 10);
    }


}
