/*
 * Keeps a static registry of up to 200 game instances, each stored at the index equal to its
 * instance id. createInstance fills the first free slot with the subclass for the requested mode
 * and runs its init. The join methods then move players in: they set gameInstanceId, sync ground
 * items, add the uuid to a slot and refresh appearances. After that, InitPlayer or FumaroleSpawn
 * resets stats, ammo, grenades and position and sends the join notice. leaveInstance reverses this
 * and destroys a non-static instance once it is empty. update and destruct fan out to every live
 * instance.
 */
package server.model.content.gamemode;

import server.event.EventManager;
import server.model.content.GameRoomManager;
import server.model.content.gamemode.data.SiegeWorldsMapData;
import server.model.content.gamemode.event.OpenWorldSpawner;
import server.model.content.gamemode.impl.ChallengeGame;
import server.model.content.gamemode.impl.DawnUndeadGame;
import server.model.content.gamemode.impl.FarmyardInvasionGame;
import server.model.content.gamemode.impl.OpenWorld;
import server.model.content.gamemode.impl.SiegeWorldsGame;
import server.model.items.GroundItemManager;
import server.model.players.Player;
import server.model.players.PlayerAssistant;
import server.model.players.PlayerManager;
import server.util.Misc;

public class GameInstanceManager {

    public static final int GAME_MODE_FARMYARD_INVASION = 0;
    public static final int GAME_MODE_SIEGEWORLDS = 1;
    public static final int GAME_MODE_OPENWORLD = 2;
    public static final int GAME_MODE_DAWN_UNDEAD = 3;
    public static final int GAME_MODE_CHALLENGE_MODE = 4;


    public static final int MAX_INSTANCE_COUNT = 200;

    /**
     * A null entry is a free slot. A non-null entry at index i has instanceId i.
     */
    public static GameInstance[] gameInstances = new GameInstance[MAX_INSTANCE_COUNT];


    public static void joinSoloGame(Player p, int gameMode){

        if(gameMode == GAME_MODE_SIEGEWORLDS){
            // Both branches build a one-slot instance. They differ only in the spawn routine used
            // at the end.
            GameInstance newInstance = createInstance(gameMode, 1);
            if(newInstance != null){
                System.out.println("new instance created " + newInstance.instanceId);
                p.gameInstanceId = newInstance.instanceId;
                p.appearenceUpdateRequired = true;
                GroundItemManager.getInstance().sendGroundItems(p);
                newInstance.addPlayer(p.uuid);
                PlayerManager.getInstance().updatePlayerAppearences(p);
                PlayerManager.getInstance().sendRemoveEntityInstanced(-1, p.uuid);
                if(gameMode == GameInstanceManager.GAME_MODE_CHALLENGE_MODE) {
                    p.getLogging().writeCMGameStart(true, 0);
                }

                // SiegeWorlds solo players use the SiegeWorlds spawn point and the 100-round flat
                // ammo bonus.
                InitPlayer(p, 1);
            }
        }
        else {
            //You are the first player
            GameInstance newInstance = createInstance(gameMode, 1);
            if(newInstance != null){
                System.out.println("new instance created " + newInstance.instanceId);
                p.gameInstanceId = newInstance.instanceId;
                p.appearenceUpdateRequired = true;
                GroundItemManager.getInstance().sendGroundItems(p);
                newInstance.addPlayer(p.uuid);
                PlayerManager.getInstance().updatePlayerAppearences(p);
                PlayerManager.getInstance().sendRemoveEntityInstanced(-1, p.uuid);
                if(gameMode == GameInstanceManager.GAME_MODE_CHALLENGE_MODE) {
                    p.getLogging().writeCMGameStart(true, 0);
                }
                // Every other mode uses the fumarole spawn. maxPlayers 1 keeps the player out of a
                // voice room.
                FumaroleSpawn(p,  1);
            }
        }
    }

    /**
     * Fills the first open-world instance that has a spawner and a free slot, or else starts a new
     * 20-slot one with a spawner attached.
     */
    public static void joinFumaroleGame(Player p) {
        // Try to find an existing open fumarole instance
        for (GameInstance gi : gameInstances) {
            if (gi != null && gi.gameMode == GAME_MODE_OPENWORLD && gi.fumaroleSpawner != null) {
                // The cached count is rebuilt first, so slots of disconnected players do not make
                // an instance look full.
                gi.countPlayers();
                if (gi.getPlayerCount() < gi.maxPlayers) {
                    p.gameInstanceId = gi.instanceId;
                    p.appearenceUpdateRequired = true;
                    GroundItemManager.getInstance().sendGroundItems(p);
                    gi.addPlayer(p.uuid);
                    PlayerManager.getInstance().updatePlayerAppearences(p);
                    PlayerManager.getInstance().sendRemoveEntityInstanced(-1, p.uuid);
                    // The instance size is passed so that multi-slot worlds put the player into
                    // the instance voice room.
                    FumaroleSpawn(p, gi.maxPlayers);
                    PlayerManager.getInstance().updatePlayerAppearences(p);
                    p.appearenceUpdateRequired = true;
                    return;  // Fumarole spawned already while joining
                }
            }
        }

        // No open fumarole game found, create a new one
        GameInstance newInstance = createInstance(GAME_MODE_OPENWORLD, 20);
        if (newInstance != null) {
            System.out.println("new instance created " + newInstance.instanceId);
            p.gameInstanceId = newInstance.instanceId;
            p.appearenceUpdateRequired = true;
            GroundItemManager.getInstance().sendGroundItems(p);
            newInstance.addPlayer(p.uuid);
            PlayerManager.getInstance().updatePlayerAppearences(p);
            PlayerManager.getInstance().sendRemoveEntityInstanced(-1, p.uuid);

            // Attach the fumarole spawner event to the new instance
            OpenWorldSpawner spawner = new OpenWorldSpawner(p.gameInstanceId);
            spawner.setUseFumaroleSpawn(true);
            newInstance.fumaroleSpawner = spawner;
            EventManager.getInstance().addEvent(newInstance, spawner, 1);

            FumaroleSpawn(p, newInstance.maxPlayers);
        }
    }

    public static void InitializeInstance(int[] players){
        // The instance is sized to the whole id array. Ids that are offline are skipped below but
        // still count toward that size.
        GameInstance newInstance = createInstance(GAME_MODE_SIEGEWORLDS, players.length);
        if(newInstance != null) {
            System.out.println("new instance created " + newInstance.instanceId);
            for (int i = 0; i < players.length; i++) {
                Player p = PlayerManager.getInstance().getPlayerWithId(players[i]);
                if (p != null) {
                    p.gameInstanceId = newInstance.instanceId;
                    p.appearenceUpdateRequired = true;
                    GroundItemManager.getInstance().sendGroundItems(p);
                    newInstance.addPlayer(p.uuid);
                    PlayerManager.getInstance().sendRemoveEntityInstanced(-1, p.uuid);
                    // The instance finder interface is sent with 0.
                    p.getPP().sendInterface("InstanceFinderCanvas", 0);
                    InitPlayer(p, players.length);
                    p.getPP().sendPlayerUpdate(-1, p.x, p.y, p.z, p.rotationY, p.lookAngle, p.hitPoints, p.name,0f,0f,0f,p.flags,"",p.voiceChatID);
                    PlayerManager.getInstance().updatePlayerAppearences(p);
                }
            }
        }

    }

    /**
     * Resets one player for a SiegeWorlds start: per-game stats, grenades, ammo, score, damage,
     * full hit points and position. It also hands out the starter weapon when the player has
     * nothing, joins the voice room for multi-slot games and leaves the lobby room.
     */
    private static void InitPlayer(Player p, int maxPlayers) {
        p.getPGD().resetPerGameStats();

        PlayerAssistant playerAssistant = p.getPA();
        playerAssistant.AddGrenadesBasedOnCharacter(2, 23);

        playerAssistant.AddGrenadesBasedOnCharacter(1, 1);

        playerAssistant.ammoStored = 0;
        // ammoStored becomes the sum of the two AddReserveAmmo return values plus a flat 100.
        playerAssistant.ammoStored +=  playerAssistant.AddReserveAmmo(100, 25);
        playerAssistant.ammoStored +=  playerAssistant.AddReserveAmmo(50, 7);
        playerAssistant.ammoStored += 100;
        playerAssistant.refreshAmmoInterface();

        p.score = 0;
        p.overallScore = 0;
        p.damage = 0;
        p.hitPoints = (int) p.getPA().maxHP;
        // Random offsets spread players around the spawn point. The map's Y spawn constant goes
        // into z, while y is set to a fixed value.
        p.x = SiegeWorldsMapData.PLAYER_SPAWN_LOCATION_X + Misc.random(20);
        p.y = -5000f;
        p.z = SiegeWorldsMapData.PLAYER_SPAWN_LOCATION_Y + Misc.random(20);
        p.getPA().resetCollectionPoints();
        p.getPP().sendPlayerUpdate(-1, p.x, p.y, p.z, p.rotationY, p.lookAngle, p.hitPoints, p.name,0f,0f,0f,p.flags,"",p.voiceChatID);
        p.getPP().sendSound("teleport");

        //only give the starter weapon if nothing is equipped and inventory and bank vault are empty

        int playerWeapon = p.getEquipment().getPlayerWeapon();
        // Asking for space equal to the full inventory length holds only for a completely empty
        // inventory, so item 15 is worn only by a player with no weapon, items or vault contents.
        if (playerWeapon == -1 && p.getInventory().hasSpace(p.getInventory().inventoryItems.length) && p.getBankVault().isEmpty()) {
                p.getEquipment().wearItem(15, 1, 0);
        }

        // Voice rooms are named room_ plus the instance id, so everyone in the instance shares
        // one.
        if(maxPlayers > 1) {
            String chatRoomName = "room_" + p.gameInstanceId;
            p.getPP().sendVoiceChannel(1, chatRoomName);
        }

        // The player is taken out of any lobby game room, and the room list is rebroadcast so
        // others see the change.
        GameRoomManager.getInstance().leaveGameRoom(p.uuid);
        PlayerManager.getInstance().broadcastRoomUpdate();
        p.viewingGameRooms = false;

        p.getPP().sendJoinedGameInstance(1);
    }
    /**
     * Same steps as InitPlayer, but it uses fixed open-world spawn coordinates, a y of -1000 and a
     * flat ammo bonus of 200.
     */
    private static void FumaroleSpawn(Player p, int maxPlayers) {
        p.getPGD().resetPerGameStats();

        PlayerAssistant playerAssistant = p.getPA();
        playerAssistant.AddGrenadesBasedOnCharacter(2, 23);

        playerAssistant.AddGrenadesBasedOnCharacter(1, 1);

        playerAssistant.ammoStored = 0;
        playerAssistant.ammoStored +=  playerAssistant.AddReserveAmmo(100, 25);
        playerAssistant.ammoStored +=  playerAssistant.AddReserveAmmo(50, 7);
        playerAssistant.ammoStored += 200;
        playerAssistant.refreshAmmoInterface();

        p.score = 0;
        p.overallScore = 0;
        p.damage = 0;
        p.hitPoints = (int) p.getPA().maxHP;
        p.x = 1048 + Misc.random(20);
        p.y = -1000f;
        p.z = 1090 + Misc.random(20);
        p.getPA().resetCollectionPoints();
        p.getPP().sendPlayerUpdate(-1, p.x, p.y, p.z, p.rotationY, p.lookAngle, p.hitPoints, p.name,0f,0f,0f,p.flags,"",p.voiceChatID);
        p.getPP().sendSound("teleport");

        //only give the starter weapon if nothing is equipped and inventory and bank vault are empty

        int playerWeapon = p.getEquipment().getPlayerWeapon();
        if (playerWeapon == -1 && p.getInventory().hasSpace(p.getInventory().inventoryItems.length) && p.getBankVault().isEmpty()) {
            p.getEquipment().wearItem(15, 1, 0);
        }

        if(maxPlayers > 1) {
            String chatRoomName = "room_" + p.gameInstanceId;
            p.getPP().sendVoiceChannel(1, chatRoomName);
        }

        GameRoomManager.getInstance().leaveGameRoom(p.uuid);
        PlayerManager.getInstance().broadcastRoomUpdate();
        p.viewingGameRooms = false;

        p.getPP().sendJoinedGameInstance(1);
    }

    public static void leaveInstance(Player p){
        int instanceId = p.gameInstanceId;
        // -1 means the player is in no instance. It is checked before the id is used as an array
        // index.
        if(p.gameInstanceId == -1){
            return;
        }
        if(gameInstances[instanceId] == null){
            return;
        }
        // Channel 0 with an empty name takes the player out of voice.
        p.getPP().sendVoiceChannel(0,"");
        gameInstances[instanceId].removePlayer(p.uuid);
        p.gameInstanceId = -1;
        p.appearenceUpdateRequired = true;
        GroundItemManager.getInstance().sendGroundItems(p);
        PlayerManager.getInstance().updatePlayerAppearences(p);
        System.out.println("Player: " + p.name + " Has left their instance!");
        // The count checked here has just been lowered by removePlayer. An empty instance is kept
        // only when isStatic is set.
        if(gameInstances[instanceId].getPlayerCount() == 0){
            if(gameInstances[instanceId].isStatic) {
                System.out.println("Instance: " + gameInstances[instanceId] + " is a static instance, not destroying.");
            } else {
                System.out.println("There are no players left in: " + gameInstances[instanceId] + " Destroying Instance.");
                destroyInstance(instanceId);
            }
        }
    }

    /**
     * Uses the first null slot, so the new instance's id equals its index. Returns null when all
     * 200 slots are in use, and callers skip their setup in that case.
     */
    public static GameInstance createInstance(int gameMode, int maxPlayers){
        for(int i=0; i < gameInstances.length; i++){
            if(gameInstances[i] == null){
                switch(gameMode){
                    case GAME_MODE_FARMYARD_INVASION:
                        gameInstances[i] = new FarmyardInvasionGame(i, maxPlayers, gameMode);
                        break;
                    case GAME_MODE_SIEGEWORLDS:
                        // All three size checks leave requiresPayment false, so every SiegeWorlds
                        // instance built here is not play-to-earn.
                        boolean requiresPayment = false;

                        if (maxPlayers == 1) {
                            requiresPayment = false;
                        } else if (maxPlayers == 2) {
                            requiresPayment = false;
                        } else if (maxPlayers == 4) {
                            requiresPayment = false;
                        }
                        gameInstances[i] = new SiegeWorldsGame(i, maxPlayers, gameMode, requiresPayment);
                        break;
                    case GAME_MODE_OPENWORLD:
                        gameInstances[i] = new OpenWorld(i, maxPlayers, gameMode, false);
                        break;
                    case GAME_MODE_DAWN_UNDEAD:
                        gameInstances[i] = new DawnUndeadGame(i, maxPlayers, gameMode, false);
                        break;
                    case GAME_MODE_CHALLENGE_MODE:
                        gameInstances[i] = new ChallengeGame(i, maxPlayers, gameMode, false);
                        break;
                }
                // init runs before the instance is returned, so its slots already read -1 when
                // callers add players.
                gameInstances[i].init();
                return gameInstances[i];
            }
        }
        return null;
    }

    public static void destroyInstance(int id){
        if(id == -1){
            return;
        }
        if(gameInstances[id] == null){
            return;
        }
        // destruct runs while the slot is still registered, then the slot is freed for reuse.
        gameInstances[id].destruct();
        gameInstances[id] = null;
    }

    /**
     * Returns null for -1 and for a free slot.
     */
    public static GameInstance getInstance(int id){
        if(id == -1){
            return null;
        }
        return gameInstances[id];
    }

    public static void init(){

    }

    public static void update(){
        // Each live instance is ticked once per call, in index order.
        for(GameInstance gi : gameInstances){
            if(gi != null){
                gi.update();
            }
        }
    }

    public static void destruct(){
        // Tears down every live instance but leaves the registry entries in place.
        for(GameInstance gi : gameInstances){
            if(gi != null){
                gi.destruct();
            }
        }
    }
}
