/*
 * Base enemy type for the game server, built through the static create factory, which picks a
 * subclass from an npcType constant and then fills in shared fields: position, spawn point, a
 * wrapping id, an optional weapon, scale, colour and how many currency pickups the enemy drops.
 * After create, init moves the enemy away from any other enemy standing on the same spot in its
 * game instance; update turns it to face its target and counts ticks. applyDamage is the combat
 * entry point: on a kill it awards score, may scatter pickups through DropFractionalCryptoOnKill,
 * hands off to NPCAssistant.applyDead, records kill statistics and moves the enemy to the dying
 * state. The walking queue holds the waypoints the enemy follows.
 */
package server.model.npc;

import java.util.LinkedList;
import java.util.Queue;

import server.model.GameEntity;
import server.model.GameObject;
import server.model.content.gamemode.GameInstanceManager;
import server.model.global.GlobalStats;
import server.model.items.ItemDef;
import server.model.npc.impl.DemonBoss;
import server.model.npc.impl.Golem;
import server.model.npc.impl.GreenTroll;
import server.model.npc.impl.GreenTrollGrunt;
import server.model.npc.impl.Guardon;
import server.model.npc.impl.Laiken;
import server.model.npc.impl.MushroomGrunt;
import server.model.npc.impl.MushroomGruntElite;
import server.model.npc.impl.MushroomGruntMega;
import server.model.npc.impl.Mutant;
import server.model.npc.impl.PigMan;
import server.model.npc.impl.RedDemon;
import server.model.npc.impl.RedTroll;
import server.model.npc.impl.SlayerKnight;
import server.model.npc.impl.SteamMech;
import server.model.npc.impl.Troll;
import server.model.npc.impl.Zombie;
import server.model.players.Player;
import server.model.players.PlayerManager;
import server.model.world.World;
import server.util.MathUtil;
import server.util.Misc;
import server.util.Vector2;

public class NPC extends GameEntity implements GameObject {
	
	public float fMoveSpeed = 1.0f;
	public static final String[] ENEMY_NAMES = {
			"Red_Demon",
			"Demon_Boss",
			"Troll",
			"Gladiator",
			"Orc_Warrior",
			"Dwarf",
			"Mushroom_Grunt",
			"Green_Troll",
			"Rock_Golem",
			"Steam_Mech",
			"Mutant",
			"Pig_Man",
			"Gold_Red_Demon",
			"Zombie",
			"Guardon",
			"Laiken",
			"Mushroom_Grunt",
			"Mushroom_Grunt",   
			"Mushroom_Grunt",
			"Mushroom_Grunt", 
			"Mushroom_Grunt"   
	};                      
	
	/**
	 * Passed as the bound to Misc.random when a weapon-carrying type is created.
	 */
	public static final int MAX_WEAPON_TYPES = 15;
	/**
	 * The array has 21 entries, so each type constant from 0 to 21 falls inside its range.
	 */
	public static final int MAX_ENEMY_TYPES = ENEMY_NAMES.length;
	public static final int RED_DEMON = 0;
	public static final int DEMON_BOSS = 1;
	public static final int TROLL = 2;
	public static final int SLAYER_KNIGHT = 3;
	public static final int RED_TROLL = 4;
	public static final int GREEN_TROLL_GRUNT = 5;
	public static final int MUSHROOM_GRUNT = 6;
	public static final int GREEN_TROLL = 7;
	public static final int GOLEM = 8;
	public static final int STEAM_MECH = 9;
	public static final int MUTANT = 10;
	public static final int PIG_MAN = 11;
	public static final int ZOMBIE = 13;
	public static final int MUSHROOMGRUNTMEGA = 20;
	public static final int MUSHROOMGRUNTELITE = 21;
	public static final int GUARDON = 18;
	public static final int LAIKEN = 17;

    
    public int npcType;
    
    public int flags = 0;

    public static final int
        STATE_FIND_TARGET = 0,
        STATE_WALK_TO_TARGET = 1,
        STATE_DYING = 3,
        STATE_DEAD = 4,
        STATE_WALK_TO_GATE = 5,
        STATE_DESTROY_GATE = 6,
        STATE_ATTACK_PLAYER = 7,
        STATE_DEFEND = 8,
        STATE_JUMP_ATTACK = 11,
        STATE_SPORES_ATTACK = 12;

    protected int
        tickCount,
        lastState,
        state; // see constants above

    public int
        hitPoints,
        maxHitPoints;

    public static final int STUCK_RESET_TIMER = 3000; //3secs
    
    public long stuckTimer = 0;
    
    public int oldX, oldY;

    public int weaponId = -1;

    public float scale = 1;
    
    // hue, 0-1 (loops over)
    public float h;
    // saturation 0-1
    public float s; 
    // value/brightness 0-1 (multiplier)
    public float v;
    
    protected float
        spawnX, spawnZ;
    protected int
        targetX,
        targetY;

    public boolean noClipping = false;
    
    public long noClippingTimer = 0;
    
    public int simpleWalkX = -1, simpleWalkY = -1;
    
    //base coords used for pathfinding,  origin of pathfinding array
    protected int pathfindingOffsetX, pathfindingOffsetY;
    
    protected int targetPlayerIndex;
    
    public int killerId = -1;
    
    /**
     * Zero for any type SetFractionalDiviDropAmount does not list, such as TROLL, and a zero
     * amount makes the drop loop run no times.
     */
    private int amountOfFractionalDiviToDropOnDeath = 0;

    /**
     * Built during field initialisation with a reference back to this enemy, so every instance has
     * its own assistant.
     */
    private NPCAssistant npcAssistant = new NPCAssistant(this);
    protected int movementSpeed;
    public String animation;
    public int id;
    protected long lastShotTime;
    public boolean updateRequired = true;

    /**
     * Factory for spawning new NPC instances.
     * @param x position
     * @param y position
     * @param z position
     * @param npcType e.g. RED_DEMON
     * @param scaleMultiplier multiplier applied to the default scale
     * @return NPC
     */
    public static NPC create(float x, float y, float z, int npcType, float scaleMultiplier) {
    	
        NPC npc = null;
        switch (npcType) {
            case RED_DEMON:
                npc = new RedDemon();
                break;
            case DEMON_BOSS:
                npc = new DemonBoss();
                break;
            case TROLL:
                npc = new Troll();
                break;
            case SLAYER_KNIGHT:
                npc = new SlayerKnight();
                break;
            case RED_TROLL:
                npc = new RedTroll();
                break;
            case GREEN_TROLL_GRUNT:
                npc = new GreenTrollGrunt();
                break;
            case MUSHROOM_GRUNT:
                npc = new MushroomGrunt();
                break;
            case GREEN_TROLL:
                npc = new GreenTroll();
                break;
            case GOLEM:
                npc = new Golem();
                break;
            case STEAM_MECH:
                npc = new SteamMech();
                break;
            case MUTANT:
                npc = new Mutant();
                break;
            case PIG_MAN:
                npc = new PigMan();
                break;
			case ZOMBIE:
				npc = new Zombie();
				break;
			case LAIKEN:
				npc = new Laiken();
				break;
			case GUARDON:
                npc = new Guardon();
                break;					
			case MUSHROOMGRUNTMEGA:
				npc = new MushroomGruntMega();
				break;
			case MUSHROOMGRUNTELITE:
				npc = new MushroomGruntElite();
				break;

        }
        
        // The object is a RedDemon, but npcType below still keeps the unknown value, so that
        // value's drop amount (zero) and scale (1.0) apply.
        if (npc == null)
            npc = new RedDemon(); //unknown type falls back to a red demon

        npc.x = x;
        npc.y = y;
        npc.z = z;
        npc.spawnX = x;
        npc.spawnZ = z;
        npc.npcType = npcType;
        // Ids run from 0 to 30000: when the counter reaches 30001 it resets, so after 30001
        // creations an id is handed out again.
        npc.id = instanceCounter++;
        if (instanceCounter > 30000)
            instanceCounter = 0;
        npc.tickCount = 0;
        npc.targetPlayerIndex = -1;
        
        // Only SLAYER_KNIGHT and PIG_MAN get a random weapon; every other type keeps weaponId at
        // -1.
        if (npc.hasWeapon(npc.npcType))
        	npc.weaponId = Misc.random(MAX_WEAPON_TYPES);
        
        // Example: LAIKEN has default scale 5.0, so a multiplier of 1.2 gives 6.0.
        npc.scale = npc.DefaultNPCScale(npc.npcType) * scaleMultiplier;

		// Hue is the same for every enemy, while saturation and brightness vary, so enemies differ
		// only slightly in tint.
		npc.h = 0.33f;
		npc.s = Misc.randomRange(0,0.18f);
		npc.v = Misc.randomRange(0.8f,1.0f);
		
		// Has to run after npcType is set above, because the switch reads that field rather than
		// the argument.
		npc.SetFractionalDiviDropAmount();
		
        return npc;
    }

    protected void SetFractionalDiviDropAmount() {
		switch(npcType) {

		case NPC.RED_DEMON:
		case NPC.MUSHROOM_GRUNT:
		case NPC.MUTANT:
			amountOfFractionalDiviToDropOnDeath = 10;
			break;
		case NPC.RED_TROLL:
		case NPC.GREEN_TROLL:
			amountOfFractionalDiviToDropOnDeath = 16;
			break;
		case NPC.GREEN_TROLL_GRUNT:
		case NPC.PIG_MAN:
			amountOfFractionalDiviToDropOnDeath = 16;
			break;
		case NPC.DEMON_BOSS:
		case NPC.GOLEM:
		case NPC.SLAYER_KNIGHT:
			amountOfFractionalDiviToDropOnDeath = 32;
			break;
		case NPC.ZOMBIE:
		case NPC.STEAM_MECH:
			amountOfFractionalDiviToDropOnDeath = 16;
			break;
		case NPC.MUSHROOMGRUNTELITE:
			amountOfFractionalDiviToDropOnDeath = 16;
			break;
		case NPC.LAIKEN:
			amountOfFractionalDiviToDropOnDeath = 100;
			break;
		case NPC.GUARDON:
			amountOfFractionalDiviToDropOnDeath = 50;
			break;
		default:
			break;
		}
	}

	public int getMovementSpeed() {
		return movementSpeed;
	}	
    
    private static int instanceCounter = 0;

    /**
     * gameInstanceId must already be set, because the overlap check reads that instance's enemy
     * list.
     */
    public void init() {
    	lastState = 0;
    	state = 0;
    	animation = "";
    	//if another npc is at the same position, offset me
    	for (NPC n : GameInstanceManager.getInstance(this.gameInstanceId).npcManager.npcs)
    		if (n != null && n != this)
    			if (n.x == this.x && n.z == this.z) {
    				// Each enemy sharing the exact position shifts this one again, and earlier
    				// enemies are not rechecked after a shift.
    				this.x += Misc.random(16);
    				this.z += Misc.random(16);
    			}
    }

    public void update() {
        //update facing direction if not dying
    	if (state != STATE_DYING)
    		rotationY = (float) MathUtil.turnToFace(x, z, targetX, targetY);
    	tickCount++;
    }

    public void destruct() {
    }

    public void onHit(Player attacker) {
    }

    /**
     * 
     * @param p Player Damage dealer
     * @param damage int
     * @param explosion whether the damage came from an explosion
     * @return true if killed NPC
     */
    public boolean applyDamage(Player p, int damage, boolean explosion) {

        //attacker must be in the same game instance
        if (p.gameInstanceId != this.gameInstanceId)
        	return false;
        
        if (damage < 0)
            return false;
        
        if (state == STATE_DYING || state == STATE_DEAD)
        	return false;

        // Enemies at full health take bonus damage from characters 22 and 17, equal to the damage
        // itself capped at 100: 60 becomes 120, 250 becomes 350.
        if (hitPoints == maxHitPoints && (p.chosenCharacterIndex == 22 || p.chosenCharacterIndex == 17)) {
        	int modifier = damage > 100 ? 100 : damage;
        	damage += modifier;
        }
        
        // The bonus then scales with the weapon and the result is truncated: 120 with a bonus of
        // 1.5 gives 180.
        damage = (int)(damage * p.currentWeaponBonus);
        
        hitPoints -= damage;
        if (hitPoints <= 0) {
        	hitPoints = 0;
            killerId = p.uuid;
        	// Score is a quarter of maximum health, capped at 150: 400 maximum health gives 100,
        	// while 1000 gives 250, capped to 150.
        	int points = maxHitPoints/4;
        	p.score += points < 150 ? points : 150;
            p.overallScore += points < 150 ? points : 150;
            boolean dropItem = true;
            // Kills by explosion lose their drop when the roll is above 80; dropItem is also
            // passed to applyDead below.
            if (explosion && Misc.random(100) > 80)
            	dropItem = false;
            
            // Pickups are scattered only when the roll returns 0 and the drop was not cancelled
            // above.
            if (Misc.random(2) == 0 && dropItem)
            	DropFractionalCryptoOnKill(0, amountOfFractionalDiviToDropOnDeath, killerId);
            
    		if (!ItemDef.getInstance().isRocketLauncher(p.getEquipment().getPlayerWeapon()))
    			p.getPP().sendSound("killing_shot2");
    		
    		// Character 2 heals 10 hit points per kill, clamped so it never exceeds maxHP.
    		if(p.chosenCharacterIndex == 2){
    			p.hitPoints = p.hitPoints + 10;
    			if(p.hitPoints >= p.getPA().maxHP){
    				p.hitPoints = (int) p.getPA().maxHP;
    			}
    		}
    		
    		getAssistant().applyDead(p, dropItem);
			p.getPA().npcKills++;
			
			p.getPGD().recordEnemyKills(npcType);
            GlobalStats.monstersKilled++;
            p.getPGD().recordKillsPerWeapon(p.getEquipment().getPlayerWeapon());
            
            // Setting the dying state last makes any later hit return false at the state check
            // above.
            setState(STATE_DYING);
            setAnimation("D");

            return true;
        } else
            onHit(p);

        return false;
    }

    /**
     * Keeps the previous state in lastState so subclasses can tell what they switched from.
     */
    protected void setState(int state) {
        lastState = this.state;
        this.state = state;
    }

    /**
     * type is reassigned for each pickup, so the value passed in does not decide the kind; the
     * killer must still be found by id, because its wallet, points and counters are read here.
     */
    protected void DropFractionalCryptoOnKill(int type, int amount, int killerPlayerID) {

    	Player killerPlayer = PlayerManager.getInstance().getPlayerWithId(killerPlayerID);

    	float yHeight = (World.getInstance().getHeight((int)x, (int)z));
    	boolean hasShovelNFT = killerPlayer.getWallet().hasShovelNFT;
    
    	//apply shovel NFT bonus
    	System.out.println("Shovel Detected, drop value before bonus= " + amount);
    	if (hasShovelNFT) {
        	// Holders of the shovel get ten percent more, truncated: 10 becomes 11, 16 becomes 17
        	// and 32 becomes 35.
        	double modified = amount * 1.1;
        	amount = (int)modified;
    	}

    	System.out.println("Shovel Detected, drop value after bonus= " + amount);
       
    	// Each pickup rolls its kind in order: NERO, then HORDE overriding it, then NERO falling
    	// back to DIVI at the 50000-point cap, then character 3's HAROLD roll overriding
    	// everything.
    	for (int i = 0; i < amount; i++) {
    		
	        float spawnX = x + Misc.random(2);
	        float spawnZ = z + Misc.random(2);
	        
	        type = 0; //DIVI
	        
	        if (Misc.random(5) == 1)
	        	type = 5; //NERO
	        
	        if (Misc.random(7) == 1)
	        	type = 4; //HORDE
	        
	        if (type == 5
	        && killerPlayer.getPoints().xNeroPoints >= 50000){
	        	type = 0;
	        }
	        if (killerPlayer.chosenCharacterIndex == 3 && Misc.random(5) == 1) {
	        	type = 7; //HAROLD
	        }
	        
	        // NERO sends its effect twice and adds 2 to the counter, while every other kind sends
	        // one effect and adds 1.
	        killerPlayer.getPP().sendGfx(type+"", spawnX, yHeight+2.0f, spawnZ, -1);
	        if (type == 5)
		            killerPlayer.getPP().sendGfx(type+"", spawnX, yHeight+2.0f, spawnZ, -1);
	            
	          	  switch (type) {
	          	  case 0:   
	          		  killerPlayer.fractionalDiviDroppedThisInstance++; 
	          		  break;
	          	  case 2:     
	          		  killerPlayer.fractionalCoreDroppedThisInstance++;
	          		  break;
	          	  case 3:     
	          		  killerPlayer.fractionalFlareDroppedThisInstance++;
	          		  break;
	          	  case 4:     
	          		  killerPlayer.fractionalHordeDroppedThisInstance++;
	          		  break;
	          	  case 5:    
	          		  killerPlayer.fractionalNeroDroppedThisInstance += 2;
	          		  break;
	          	  case 6: 
	          		  killerPlayer.fractionalWaxDroppedThisInstance++;
	          		  break;
	          	  case 7:    
	          		  killerPlayer.fractionalHaroldDroppedThisInstance++;
	          		  break;
	          	  default:    
	          		  break;
	          	  }
    	}
    }


    /**
     * The offset is added to the terrain height under the enemy's rounded position.
     */
    protected float getNPCWorldHeight(float offset) {
        return (World.getInstance().getHeight((int)x, (int)z)) + offset;
    }

    /**
     * Adds 1.25 to the player's height to give an eye level.
     */
    protected float getPlayerCameraHeight(Player p) {
        return (p.y + 1.25f);
    }

    /**
     * Absolute gap between terrain under the enemy and the player's height, so the order of the
     * two does not matter.
     */
    protected float heightDifference(Player p) {
        float npcHeight = World.getInstance().getHeight((int)x, (int)z);
        float playerHeight = p.y;

        return Math.max(npcHeight, playerHeight) - Math.min(npcHeight, playerHeight);
    }

    public int getState() {
        return state;
    }

    /**
     * Also sent to the instance's enemy manager with this enemy's id, so every change reaches
     * clients straight away.
     */
    public void setAnimation(String anim) {
    	animation = anim;
        GameInstanceManager.getInstance(this.gameInstanceId).npcManager.broadcastAnimation(id, animation);
    }
    
    
    public NPCAssistant getAssistant(){
		return npcAssistant;
	}

	/**
     * Walking
     */
    public void resetWalkingQueue() {
    	walkingQueue.clear();
    }
    
    /**
     * Points are added to the end and read in order, as the queue follows first-in first-out.
     */
    public void addToWalkingQueue(int x, int y) {
    	walkingQueue.add( new Vector2<Integer>(x, y) );
    }
    
    public void printRoute() {
    	for (Vector2 v : walkingQueue)
    		System.out.print(v + ",");
    	System.out.print("\n");
    }
    
	public Queue<Vector2<Integer>> walkingQueue = new LinkedList<Vector2<Integer>>();
	
	public boolean hasWeapon(int npcType) {
		switch (npcType) {
		case SLAYER_KNIGHT:
		case PIG_MAN:
			return true;
		default:
			return false;
		}
	}
	
	/**
	 * Any type not listed, such as TROLL or ZOMBIE, uses 1.0 before the spawn multiplier is
	 * applied.
	 */
	public float DefaultNPCScale(int npcType) {
		switch (npcType) {
		case RED_DEMON:
			return 1.5f;
		case DEMON_BOSS:
			return 2.0f;
		case SLAYER_KNIGHT:
		case STEAM_MECH:
			return 1.95f;
		case MUTANT:
			return 1.55f;
		case PIG_MAN:
			return 1.35f;
		case LAIKEN:
			return 5.0f;
		case GUARDON:
			return 3.0f;			
		case MUSHROOMGRUNTMEGA:
			return 1.5f; 
		case MUSHROOMGRUNTELITE:
			return 4.0f;
		default:
			return 1.0f;
		}
	}
	
}
