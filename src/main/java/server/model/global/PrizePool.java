package server.model.global;

import com.mongodb.BasicDBObject;
import com.mongodb.client.MongoCollection;

import org.bson.Document;

import server.database.DatabaseManager;

/**
 * Singleton wrapper class to access prize pool information
 *
 */

public class PrizePool {

    /**
     * Constructor is private so instances come only through getInstance.
     */
    private PrizePool(){
    }
    private static PrizePool Instance;

    /**
     * Get PrizePool instance
     */
    public static PrizePool getInstance(){
        if (Instance == null){
            Instance = new PrizePool();
        }
        return Instance;
    }
    /**
     * Returns the Prize Pool amount, creating the global document if missing
     */
    public int getPrizePool() {
        //get global collection
        DatabaseManager.getInstance();
        MongoCollection<Document> globalCollection = DatabaseManager.database.getCollection("global");
        //look for global document
        BasicDBObject query = new BasicDBObject("global",0);
        Document globalDocument = globalCollection.find(query).first();
        // On first read the global document is created with a zero pool, so later updates have a
        // document to match.
        if(globalDocument == null) {
            //create document
            Document newGlobalDocument = new Document("global", 0);
            newGlobalDocument.append("prize_pool",0);
            globalCollection.insertOne(newGlobalDocument);
            return 0;
        } else {
            if(globalDocument.containsKey("prize_pool")) {
                return globalDocument.getInteger("prize_pool");
            } 
        }
        // A global document with no prize_pool field reads as 0.
        return 0;
    }
    /**
     * Sets the Prize Pool amount within the database
     */
    public void setPrizePool(int amount) {
        //get collection
        DatabaseManager.getInstance();
        MongoCollection<Document> globalCollection = DatabaseManager.database.getCollection("global");
        //get global document
        Document query = new Document("global", 0);
        //set updated prize pool
        Document prizePoolField = new Document();
        prizePoolField.append("prize_pool",amount);
        // updateOne has no upsert here, so it changes only an existing global document. When none
        // exists, nothing is written.
        Document update = new Document();
        update.append("$set", prizePoolField);
        //update
        globalCollection.updateOne(query, update);
    }
    /**
     * Add an amount to the prize pool
     */
    public void add(int amount) {
        // getPrizePool runs first and creates the document if it is missing, so the set that
        // follows always finds one.
        setPrizePool(getPrizePool() + amount);
    }
}
