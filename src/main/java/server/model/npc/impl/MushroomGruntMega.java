/*
 * Runs a tougher melee NPC with 600 hit points through searching, attacking and dying on each
 * update. Its swing is checked every 3000 ms and uses Attack_C or Attack_B. It starts attacking
 * from 4.0 units but only swings within 3.0, so a player between those distances makes it enter
 * attack and drop back to searching at the next cooldown check. Targets come from onHit after a
 * delay of 10.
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

public class MushroomGruntMega extends NPC {

    int damageEntryTick = -1;
    int dyingEntryTick = -1;

    int targetGateId = -1;

    /**
     * The cooldown clock in ms. It is reset on every check past 3000 ms, whether or not a swing
     * lands.
     */
    private long timer;

    int attackState;

    public MushroomGruntMega() {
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
        movementSpeed =  2+ Misc.random(2);
    }

    /**
     * Five times the 120 hit points of the smaller grunts. The constructor copies it into both hit
     * point fields.
     */
    public static final int BASE_HP = 600;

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
                        // This is wider than the 3.0 swing range below. At 3.5 units the NPC
                        // enters attack, the cooldown check fails, and it returns to searching
                        // without a swing.
                        if(distance < 4.0) {
                            setState(STATE_ATTACK_PLAYER);
                        }
                    }
                }
                Vector2<Integer> target = getAssistant().findTargetLocation();
                if (target != null) {
                    targetX = target.x;
                    targetY = target.y;
                    getAssistant().handleWalking();
                }
                break;
            case STATE_DYING:
                if (dyingEntryTick == -1) {
                    dyingEntryTick = tickCount;
                }
                // Ticks are counted from the first dying update: entered at tick 40, it becomes
                // dead at tick 71.
                if (tickCount - dyingEntryTick > 30) {
                    setState(STATE_DEAD);
                }
                break;

            case STATE_ATTACK_PLAYER:
                if(targetPlayerIndex == -1) {
                    setState(STATE_FIND_TARGET);
                    return;
                }
                if (System.currentTimeMillis() - timer > 3000) {
                    timer = System.currentTimeMillis();
                    Player p = PlayerManager.getInstance().players[targetPlayerIndex];
                    if(p != null) {
                        double distance = MathUtil.distance(p.x, p.z, x, z);
                        // With the 4.0 entry limit, this 3.0 check is the one that decides whether
                        // a swing can happen.
                        if(distance < 3.0 && hitPoints > 0) {
                            if(heightDifference(p) < 3 && p.isAlive()) {
                                setAnimation(attackState == 0 ? "Attack_C" : "Attack_B");
                                p.getPP().sendSound(attackState == 0 ? "Pigman_swing" : "demon_attack");
                                int damage = attackState == 0 ? 200 : 0;
                                // This schedules one delayed hit per successful swing, passing 4F
                                // and true to PlayerDelayedHit.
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
        // Retargeting is deferred: process ends the event at once, and stop then sets lastShotTime
        // and makes attacker.uuid the player index that update reads.
        EventManager.getInstance().addEvent(this, new Event() {
            @Override
            public void process(EventContainer container) {
                container.stop();
            }

            @Override
            public void stop(EventContainer container) {
                MushroomGruntMega mushroomGruntMega = (MushroomGruntMega) container.getOwner();
                mushroomGruntMega.lastShotTime = System.currentTimeMillis();
                mushroomGruntMega.targetPlayerIndex = attacker.uuid;
            }
        }, 10);
    }


}
