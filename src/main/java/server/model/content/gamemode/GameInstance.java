/*
 * Runs one match or world session: a fixed set of player slots, its own NPC manager, a private
 * copy of the path map, and the damage-based reward payout. Players are placed in slots by uuid,
 * with -1 marking a free slot. Offline players are pruned before each join. Each update ticks the
 * NPCs and restores the map copy from the shared template once a minute. When deaths reach the
 * slot count, the game is marked lost, NPCs and events are stopped, and calculateRewards splits
 * the prize, may pay a jackpot, then credits wallets and saves each online player. destruct tears
 * down events, NPCs and ground items.
 */
package server.model.content.gamemode;

import java.util.Arrays;

import server.DiscordBot.DiscordBot;
import server.database.DatabaseManager;
import server.event.EventManager;
import server.model.GameObject;
import server.model.content.ScoreBoard;
import server.model.content.gamemode.event.OpenWorldSpawner;
import server.model.global.PrizePool;
import server.model.items.GroundItemManager;
import server.model.npc.NPCManager;
import server.model.players.Player;
import server.model.players.PlayerManager;
import server.model.world.PathFileLoader;

public class GameInstance implements GameObject {
    public int instanceId;
    /**
     * Cached occupant count. addPlayer and removePlayer adjust it by one, and countPlayers
     * rebuilds it from the slots, so getPlayerCount and isOpen can read it without rescanning.
     */
    private int playerCount;
    public int tickCount;
    public int maxPlayers;
    public int gameMode;
    public int deathCount;
    public NPCManager npcManager;
    /**
     * Slot array of player uuids, one slot per allowed player, with -1 as the empty marker. Slots
     * start at 0 and become -1 only in init, so init must run before any join.
     */
    public int[] players;
    public boolean gameLost = false;
    public boolean winFlag = false;

    /**
     * Denominator for each player's damage share in calculateRewards.
     */
    public int totalDamagePool = 0;

    private boolean requiresPayment = false;
    public int diviPrize = 0;
    public int[] playerDiviRewards;

    /**
     * Set on the first calculateRewards call, so later calls return at once and rewards are paid
     * only once per instance.
     */
    private boolean rewardFlag = false;

    /**
     * Copied from requiresPayment in the constructor. It gates both the jackpot payout and the
     * crediting of damage-share rewards to wallets.
     */
    protected boolean isPlaytoEarn = false;

    public boolean isStatic = false; // guard from destruction of instance when 0 players


    protected int maxDeathsAllowed;
    public int[][] mapData;
    private long resetMapTime = 0;

    public OpenWorldSpawner fumaroleSpawner;

    public GameInstance(int id, int maxPlayers, int gameMode, boolean requiresPayment){
        instanceId = id;
        this.gameMode = gameMode;
        npcManager = new NPCManager(instanceId);
        this.maxPlayers = maxPlayers;
        this.deathCount = 0;
        players = new int[maxPlayers];
        diviPrize = 0;
        this.requiresPayment = requiresPayment;
        this.isPlaytoEarn = this.requiresPayment;
        this.resetMapTime = System.currentTimeMillis();
        // Each row is copied, so changes this instance makes to its map do not reach the shared
        // PathFileLoader template. update copies the template back in every minute.
        this.mapData = new int[PathFileLoader.mapData.length][];
        for (int i = 0; i < PathFileLoader.mapData.length; i++) {
            this.mapData[i] = Arrays.copyOf(PathFileLoader.mapData[i], PathFileLoader.mapData[i].length);
        }


    }

    public boolean requiresPayment(){
        return requiresPayment;
    }

    public boolean addPlayer(int id){
        // Slots of players who no longer resolve are freed and the count is rebuilt before the
        // capacity check, so a disconnected player's slot can be reused.
        removePlayers();
        countPlayers();
        if(playerCount >= maxPlayers){
            return false;
        }
        // A uuid already in a slot is refused, so no player can hold two slots.
        if(containsPlayer(id)){
            return false;
        }
        for(int i=0; i < players.length; i++){
            if(players[i] == -1){
                players[i] = id;
                playerCount++; // increment for quick checks
                return true;
            }
        }
        return false;
    }

    public void countPlayers(){
        playerCount = 0;
        for(int i=0; i < players.length; i++){
            if(players[i] != -1){
                playerCount++;
            }
        }
    }

    public void removePlayers(){
        for(int i=0; i < players.length; i++){
            // An id that no longer resolves to an online player frees its slot. playerCount is not
            // adjusted here, which is why addPlayer calls countPlayers next.
            if(PlayerManager.getInstance().getPlayerWithId(players[i]) == null){
                players[i] = -1;
            }
        }
    }

    public void removePlayer(int id){
        System.out.println("Removing player " + id + " from instance " + instanceId);
        // Every slot holding this id is freed, and the cached count drops once for each such slot.
        for(int i=0; i < players.length; i++){
            if(players[i] == id){
                players[i] = -1;
                playerCount--; // decrement for quick checks
            }
        }
    }

    public boolean containsPlayer(int id){
        for(int i=0; i < players.length; i++){
            if(players[i] == id){
                return true;
            }
        }
        return false;
    }

    public int getPlayerWithSkinIdCount(int skinId) {
        int count = 0;
        for(int i=0; i < players.length; i++) {
            if(PlayerManager.getInstance().getPlayerWithId(players[i]) != null) {
                if(PlayerManager.getInstance().getPlayerWithId(players[i]).chosenCharacterIndex == skinId) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Returns the uuid of the first slot holding an online, living player other than p, or -1 when
     * none qualifies.
     */
    public int findPlayerToSpectate(Player p){
        for(int i=0; i < players.length; i++){
            if(PlayerManager.getInstance().getPlayerWithId(players[i]) != null && players[i] != p.uuid){
                if(PlayerManager.getInstance().getPlayerWithId(players[i]).isAlive()){
                    return players[i];

                }
            }
        }
        return -1;
    }

    /**
     * The result has one entry per slot. Empty or offline slots come back as null.
     */
    public Player[] getPlayers(){
        Player[] p = new Player[players.length];
        for(int i=0; i < players.length; i++){
            p[i] = PlayerManager.getInstance().getPlayerWithId(players[i]);
        }
        return p;
    }

    public int getPlayerCount(){
        return playerCount;
    }
    /**
     * Reads the cached count, which can still include disconnected players until the next
     * addPlayer or countPlayers rescan.
     */
    public boolean isOpen(){
        return playerCount < maxPlayers;
    }

    /**
     * Deaths act as a shared pool of lives equal to the slot count. For example, in a 2-slot game
     * the second death ends it.
     */
    public void addPlayerDeath(){
        deathCount++;
        if(deathCount >= maxPlayers){

            // The instance is looked up through the manager's registry by instanceId rather than
            // used as this.
            GameInstanceManager.getInstance(instanceId).winFlag = false;
            npcManager.removeAllNPCS();
            EventManager.getInstance().stopEvents(this);
            for(int i=0; i < GameInstanceManager.getInstance(instanceId).players.length; i++){
                Player p = PlayerManager.getInstance().getPlayerWithId(GameInstanceManager.getInstance(instanceId).players[i]);
                if(p != null){
                    // gameLost is set only if at least one slot holds an online player.
                    gameLost = true;
                    ScoreBoard.getInstance().broadcastScoreboard(false, p.gameInstanceId, gameMode);
                }
            }
            // Rewards are split on a loss as well. With winFlag cleared just above, the jackpot
            // branch is skipped.
            calculateRewards();
        }
    }

    /**
     * For example, 4 slots with 1 death leaves 3.
     */
    public int GetRemainingLives() {
        return this.maxPlayers - deathCount;
    }

    public int getPlayerDeathCount(){
        return deathCount;
    }

    public void calculateRewards(){
        if(rewardFlag){
            return;
        }
        rewardFlag = true;
        // One entry per slot. Entries for offline slots stay 0.
        playerDiviRewards = new int[players.length];
        for(int i=0; i < players.length; i++){
            Player p = PlayerManager.getInstance().getPlayerWithId(players[i]);
            if(p != null){

                // For example, 100 damage of a 400 pool is 0.25, which of a 1000 prize gives 250.
                // The int cast truncates any fraction.
                float percentDamage = (float) p.damage / totalDamagePool;
                float diviReward = diviPrize * percentDamage;
                playerDiviRewards[i] = (int) diviReward;
                p.getPGD().diviReward = playerDiviRewards[i];
            }
        }

        // Whatever wasn't handed out goes into the prize pool
        int remainder = diviPrize;
        // The remainder covers truncation leftovers and the shares of offline players. For
        // example, 1000 minus 333 three times leaves 1 for the pool. It is added only when not
        // negative, and the announcement is sent only when it is positive.
        for(int i=0; i < playerDiviRewards.length; i++){
            remainder -= playerDiviRewards[i];
        }
        if(remainder >= 0) {
            PrizePool.getInstance().add(remainder);
            if (remainder > 0) {
                DiscordBot.getInstance().sendUpdate("The prize pool has been updated to " + PrizePool.getInstance().getPrizePool() + " Divi!");
            }
        }

        // The instance prize is cleared once it has been split.
        diviPrize = 0;


        // Jackpot
        if(winFlag && isPlaytoEarn){
            // The pool is divided by slot count, not by online players. For example, 1000 over 4
            // slots gives 250 each. What was paid out is then taken from the pool; unpaid shares stay.
            int jackpotPrize = PrizePool.getInstance().getPrizePool();
            int share =  jackpotPrize / players.length;
            for(int i=0; i < players.length; i++){
                Player p = PlayerManager.getInstance().getPlayerWithId(players[i]);
                if(p != null){

                    jackpotPrize -= share;
                    // The jackpot share is added to the damage share, so diviReward ends up
                    // holding the combined amount.
                    playerDiviRewards[i] += share;
                    p.getPGD().diviReward = playerDiviRewards[i];

                    p.getLogging().writePrizePoolWinner(share);

                    DiscordBot.getInstance().sendUpdate(p.name + " has just won a prize of " + share + " Divi!");
                }
            }
            PrizePool.getInstance().setPrizePool(jackpotPrize);
        }

        for(int i=0; i < players.length; i++) {
            Player p = PlayerManager.getInstance().getPlayerWithId(players[i]);
            if (p != null) {

                // Each highscore keeps the best single-game value seen so far.
                p.getHighscoreData().kills_per_game = Math.max(p.getHighscoreData().kills_per_game, p.getPGD().totalKillsPerGame);
                p.getHighscoreData().headshots_per_game = Math.max(p.getHighscoreData().headshots_per_game, p.getPGD().totalHeadshotsPerGame);
                p.getHighscoreData().damage_per_game = Math.max(p.getHighscoreData().damage_per_game, p.damage);

                // This local shadows the field. Rewards are scaled by 100 before being added to
                // the fractional amount: 37 fractional plus a reward of 250 gives 25037.
                int diviPrize = p.fractionalDiviCollectedThisInstance;
                if (isPlaytoEarn) {
                    if(playerDiviRewards != null) {
                        diviPrize += playerDiviRewards[i] * 100;
                    }
                }
                // The first call credits the combined divi amount and the second credits the wax
                // collected. The type codes 0 and 6 are passed as given.
                p.getWallet().processMicroReward(0, diviPrize);
                p.getWallet().processMicroReward(6, p.fractionalWaxCollectedThisInstance);

                // Collection points are reset only after they have been credited.
                p.getPA().resetCollectionPoints();
                p.getPGD().recordDiviEarned(diviPrize);

                DatabaseManager.getInstance().savePlayer(p);
            }
        }
    }

    /**
     * Resets the counters, initialises the NPC manager and marks every slot free. createInstance
     * calls this straight after construction.
     */
    @Override
    public void init() {
        playerCount = 0;
        tickCount = 0;
        npcManager.init();
        for(int i=0; i < players.length; i++){
            players[i] = -1;
        }
    }

    @Override
    public void update() {
        tickCount++;
        npcManager.update();
        // Runs at most once per 60 seconds of wall-clock time.
        if(System.currentTimeMillis() - resetMapTime > 60000)
        {
            for(int i = 0; i < PathFileLoader.mapData.length; i++)
            {
                // Rows that are null on either side are skipped. Only the shorter common prefix is
                // copied back, so a longer template row is cut to the instance row's length.
                if(this.mapData[i] == null || PathFileLoader.mapData[i] == null)
                    continue;

                int lengthToCopy = Math.min(PathFileLoader.mapData[i].length, this.mapData[i].length);
                System.arraycopy(
                        PathFileLoader.mapData[i], // Source array
                        0,                    // Source start position
                        this.mapData[i],        // Destination array
                        0,                    // Destination start position
                        lengthToCopy              // Number of elements to copy
                );

                // Report elements that didn't fit
                if (PathFileLoader.mapData[i].length > this.mapData[i].length) {
                    System.out.println("Truncated mapData copy at index " + i + " from " + PathFileLoader.mapData[i].length + " to " + this.mapData[i].length);
                }
            }
            resetMapTime = System.currentTimeMillis();
        }
    }

    @Override
    public void destruct() {
        // Events are stopped before NPCs and ground items are destroyed.
        EventManager.getInstance().stopEvents(this);
        npcManager.destruct();
        GroundItemManager.getInstance().destroyAllInInstance(instanceId);
        for (int i = 0; i < players.length; i++) {
            if (players[i] != -1) {
                Player p = PlayerManager.getInstance().getPlayerWithId(players[i]);

                if(p != null){
                    // Item clean-up and the highscore check run only for slots whose player is
                    // still online.
                    CyclePlayersAndRemoveTacticianGrenades(p);
                    p.getPA().highscoreCheck(gameMode, maxPlayers);
                }
            }
        }
    }

    /**
     * Unequips the weapon if its id is 32, then loops until removeItemId returns false, so every
     * copy of item 32 leaves the inventory.
     */
    private void CyclePlayersAndRemoveTacticianGrenades(Player p) {
        if (p.getEquipment().getPlayerWeapon() == 32) {
            p.getEquipment().destroyWeapon();
        }
        //Remove All Tactical Grenades
        while (p.getInventory().removeItemId(32)) ;
    }

    /**
     * Nothing in this class assigns maxDeathsAllowed, so this reads 0 unless a subclass sets it.
     */
    public int getMaxDeathsAllowed() {
        return maxDeathsAllowed;
    }
}
