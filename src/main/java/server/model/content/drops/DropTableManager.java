/*
 * Spawns and announces loot when an NPC dies. init loads four named drop tables. handleNPCDrop
 * rolls the table chosen by NPC type using p's siegePassTier, places the item for killerId in the
 * game instance, and broadcasts a chat line to that instance. While
 * FountainRewards.doubleDropsTicksLeft is positive, a second copy is placed as well. init must run
 * first, or the table fields are still null.
 */
package server.model.content.drops;

import server.model.global.FountainRewards;
import server.model.items.GroundItemManager;
import server.model.items.ItemDef;
import server.model.npc.NPC;
import server.model.players.Player;
import server.model.players.PlayerManager;

public class DropTableManager {

    /**
     * Created eagerly at class load, and getInstance hands back this same object.
     */
    private static DropTableManager instance = new DropTableManager();

    public DropTable basicNPCDropTable;
    public DropTable bossDropTable;
    public DropTable FumaroleNPCDroptable;
    public DropTable FumarolebossNPCDroptable;

    public static DropTableManager getInstance() {
        if (instance == null)
            instance = new DropTableManager();
        return instance;
    }

    public void init() {
        basicNPCDropTable = DropTableLoader.load("basicNPCDropTable");
        bossDropTable = DropTableLoader.load("bossNPCDropTable");
        FumaroleNPCDroptable = DropTableLoader.load("fumaroleNPCDropTable");
        FumarolebossNPCDroptable = DropTableLoader.load("fumarolebossNPCDropTable");
    }

    public void handleNPCDrop(Player p, int npcType, int x, int z, int killerId, int gameInstanceId) {
        System.out.println("Dropping Items");
        // -1 means no drop. An NPC type not covered by the switch keeps this value, so nothing is
        // spawned or announced.
        int itemId = -1;

        switch (npcType) {
            case NPC.RED_DEMON:
            case NPC.MUTANT:
            case NPC.PIG_MAN:
            case NPC.ZOMBIE:
                itemId = basicNPCDropTable.roll(p.siegePassTier);
                break;
            // These three types roll the basic table, the same one used for common enemies, not
            // the boss table.
            case NPC.DEMON_BOSS:
            case NPC.SLAYER_KNIGHT:
            case NPC.MUSHROOM_GRUNT:
                itemId = basicNPCDropTable.roll(p.siegePassTier);
                break;
            case NPC.STEAM_MECH:
                itemId = bossDropTable.roll(p.siegePassTier);
                break;
            case NPC.LAIKEN:
                itemId = FumarolebossNPCDroptable.roll(p.siegePassTier);
                break;
            case NPC.GUARDON:
                itemId = FumarolebossNPCDroptable.roll(p.siegePassTier);
                break;
            // MUSHROOMGRUNTMEGA rolls the fumarole table, while MUSHROOMGRUNTELITE below rolls the
            // boss table.
            case NPC.MUSHROOMGRUNTMEGA:
                itemId = FumaroleNPCDroptable.roll(p.siegePassTier);
                break;
            case NPC.MUSHROOMGRUNTELITE:
                itemId = bossDropTable.roll(p.siegePassTier);
                break;
        }

        if (itemId != -1) {
            if (FountainRewards.doubleDropsTicksLeft > 0) {
                // The extra copy is placed at x + 1, next to the main drop at x, and is owned by
                // the same killer.
                GroundItemManager.getInstance().addGroundItem(itemId, x + 1, z, 1, killerId, gameInstanceId);
                System.err.println("Dropped Extra");
            }
            GroundItemManager.getInstance().addGroundItem(itemId, x, z, 1, killerId, gameInstanceId);
            String dropName = ItemDef.getInstance().getName(itemId);
            String playerName = PlayerManager.getInstance().players[killerId].name;
            // The chat line reads "2x" or "1x" using the same doubleDropsTicksLeft test as the
            // extra spawn above, and only players in gameInstanceId receive it.
            if (FountainRewards.doubleDropsTicksLeft > 0) {
                PlayerManager.getInstance().broadcastChatMessageInstanced(
                        "An enemy has dropped 2x <b>[<color=orange>" + dropName + "</color>]</b>.", gameInstanceId);

            } else {
                PlayerManager.getInstance().broadcastChatMessageInstanced(
                        "An enemy has dropped 1x <b>[<color=orange>" + dropName + "</color>]</b>.", gameInstanceId);
            }
        }
    }
}
