/*
 * Runs a melee NPC as a per-tick state machine: it walks toward a location while watching the
 * tracked player, swings at that player on a 3000 ms cooldown, or counts down while dying. Being
 * hit sets the tracked player through a delayed event. init must run before update so the cooldown
 * clock and the death counter start fresh.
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

public class Guardon extends NPC {

    int damageEntryTick = -1;
    int dyingEntryTick = -1;

    int targetGateId = -1;

    /**
     * Wall-clock time in ms of the last swing check. init seeds it, so the first swing comes more
     * than 3000 ms after spawn.
     */
    private long timer;

    /**
     * Chooses the next swing: 0 gives Attack_A with 200 damage, and any other value gives Attack_B
     * with 0 damage.
     */
    int attackState;

    public Guardon() {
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

    public static final int BASE_HP = 120;

    @Override
    public void update() {
        super.update();
        switch (state) {
            case STATE_FIND_TARGET:
                // Re-rolled on every searching tick, so the swing uses the value from the last
                // tick before the state switched.
                attackState = Misc.random(2);
                if(targetPlayerIndex != -1) {
                    Player p = PlayerManager.getInstance().players[targetPlayerIndex];
                    if(p != null) {
                        double distance = MathUtil.distance(p.x, p.z, x, z);
                        // Switching state here does not skip this tick's walking step below.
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
                // The switch needs more than 30 ticks: entered at tick 100, the NPC turns dead at
                // tick 131, not 130.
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
                        // Failing any of these checks still uses up the cooldown, because the
                        // timer was reset above.
                        if(distance < 3.0 && hitPoints > 0) {
                            if(heightDifference(p) < 3 && p.isAlive()) {
                                setAnimation(attackState == 0 ? "Attack_A" : "Attack_B");
                                p.getPP().sendSound(attackState == 0 ? "Pigman_swing" : "demon_attack");
                                int damage = attackState == 0 ? 200 : 0;
                                // The damage is handed to a PlayerDelayedHit that runs after a
                                // delay of 6, so it does not apply on this tick.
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
        // The event runs after a delay of 10. process stops it at once, and stop then records the
        // shot time and stores attacker.uuid as targetPlayerIndex, which update uses as an index
        // into the player array. Retargeting therefore waits out the delay.
        EventManager.getInstance().addEvent(this, new Event() {
            @Override
            public void process(EventContainer container) {
                container.stop();
            }

            @Override
            public void stop(EventContainer container) {
                Guardon guardon = (Guardon) container.getOwner();
                guardon.lastShotTime = System.currentTimeMillis();
                guardon.targetPlayerIndex = attacker.uuid;
            }
        }, 10);
    }


}
