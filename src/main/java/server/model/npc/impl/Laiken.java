/*
 * Controls a melee NPC with 120 hit points. Each update either walks it and checks whether the
 * tracked player is within 3.0 units on the x/z plane, or tries a timed swing at that player, or
 * advances a 30-tick dying countdown. The attack state always falls back to searching after each
 * cooldown check. onHit picks the attacker as the target only after a delayed event fires.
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

public class Laiken extends NPC {

    int damageEntryTick = -1;
    int dyingEntryTick = -1;

    int targetGateId = -1;

    private long timer;

    int attackState;

    /**
     * Current and maximum hit points both start at BASE_HP, so the NPC spawns at full health.
     */
    public Laiken() {
        super();
        hitPoints = BASE_HP;
        maxHitPoints = hitPoints;
    }

    @Override
    public void init() {
        super.init();
        // Clearing the entry tick lets a reused NPC start a new 30-tick death countdown, instead
        // of measuring from an earlier death.
        damageEntryTick = -1;
        dyingEntryTick = -1;
        state = STATE_FIND_TARGET;
        timer = System.currentTimeMillis();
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
                if (tickCount - dyingEntryTick > 30) {
                    setState(STATE_DEAD);
                }
                break;

            case STATE_ATTACK_PLAYER:
                // With no tracked player the NPC goes back to searching. The return only leaves
                // update, which has nothing after the switch.
                if(targetPlayerIndex == -1) {
                    setState(STATE_FIND_TARGET);
                    return;
                }
                // If the timer reads 10000 ms, the next check runs on the first tick past 13000.
                // Ticks before that simply wait in this state.
                if (System.currentTimeMillis() - timer > 3000) {
                    timer = System.currentTimeMillis();
                    Player p = PlayerManager.getInstance().players[targetPlayerIndex];
                    if(p != null) {
                        double distance = MathUtil.distance(p.x, p.z, x, z);
                        if(distance < 3.0 && hitPoints > 0) {
                            // Both the height gap and the player's own alive flag must pass.
                            // Distance alone is only measured on the x/z plane.
                            if(heightDifference(p) < 3 && p.isAlive()) {
                                setAnimation(attackState == 0 ? "Attack_A" : "Attack_B");
                                p.getPP().sendSound(attackState == 0 ? "Pigman_swing" : "demon_attack");
                                int damage = attackState == 0 ? 200 : 0;
                                EventManager.getInstance().addEvent(p, new PlayerDelayedHit(this, damage, 4F, true), 6);
                                setState(STATE_FIND_TARGET);
                            }
                        }
                    }
                    // The state leaves attack after every cooldown check, whether or not a swing
                    // happened. The next swing needs the player back in range on a searching tick.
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
                // The owner is the Laiken the event was registered on in onHit, so the cast
                // matches.
                Laiken laiken = (Laiken) container.getOwner();
                laiken.lastShotTime = System.currentTimeMillis();
                laiken.targetPlayerIndex = attacker.uuid;
            }
        }, 10);
    }


}
