/*
 * Handles a 120-hit-point melee NPC whose update walks it, swings Attack_C or Attack_B at a
 * tracked player, or waits out a 30-tick death. Entering the attack state needs the player within
 * 3.0 units. The swing then needs more than 3000 ms since the last check, a height gap under 3 and
 * a living player. The attacker becomes the target through onHit's delayed event, and lastShotTime
 * is recorded at the same moment.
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

public class MushroomGruntElite extends NPC {

    /**
     * The countdown entry uses -1 to mean "not yet dying". Both init and the field default reset
     * it to that.
     */
    int damageEntryTick = -1;
    int dyingEntryTick = -1;

    int targetGateId = -1;

    private long timer;

    int attackState;

    public MushroomGruntElite() {
        super();
        // BASE_HP is a static constant, so it is available here even though it is declared below.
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
                attackState = Misc.random(2);
                // -1 means no tracked player, so nothing is checked and the NPC only walks.
                if(targetPlayerIndex != -1) {
                    Player p = PlayerManager.getInstance().players[targetPlayerIndex];
                    if(p != null) {
                        double distance = MathUtil.distance(p.x, p.z, x, z);
                        // The attack state uses the same 3.0 limit, so a player in range here is
                        // normally still in range when the swing fires.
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
                // Once past 30 ticks, STATE_DEAD is set and this case stops running.
                if (tickCount - dyingEntryTick > 30) {
                    setState(STATE_DEAD);
                }
                break;

            case STATE_ATTACK_PLAYER:
                // onHit is the only place shown here that sets a target. Before it fires, this
                // state just returns to searching.
                if(targetPlayerIndex == -1) {
                    setState(STATE_FIND_TARGET);
                    return;
                }
                if (System.currentTimeMillis() - timer > 3000) {
                    timer = System.currentTimeMillis();
                    Player p = PlayerManager.getInstance().players[targetPlayerIndex];
                    if(p != null) {
                        double distance = MathUtil.distance(p.x, p.z, x, z);
                        if(distance < 3.0 && hitPoints > 0) {
                            if(heightDifference(p) < 3 && p.isAlive()) {
                                setAnimation(attackState == 0 ? "Attack_C" : "Attack_B");
                                p.getPP().sendSound(attackState == 0 ? "Pigman_swing" : "demon_attack");
                                // attackState 0 means 200 damage, and anything else means 0,
                                // together with the demon_attack sound.
                                int damage = attackState == 0 ? 200 : 0;
                                EventManager.getInstance().addEvent(p, new PlayerDelayedHit(this, damage, 4F, true), 6);
                                // A successful swing ends the attack state at once. The same state
                                // is set again just below.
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
                // The owner is the elite instance that registered the event, so its fields change
                // rather than the attacker's.
                MushroomGruntElite mushroomGruntElite = (MushroomGruntElite) container.getOwner();
                mushroomGruntElite.lastShotTime = System.currentTimeMillis();
                mushroomGruntElite.targetPlayerIndex = attacker.uuid;
            }
        }, 10);
    }


}
