/*
 * Builds a DropTable from a JSON array of objects, each holding itemId, chance and minTier, kept
 * in file order.
 */
package server.model.content.drops;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.json.JSONObject;

public class DropTableLoader {

	/**
	 * Reads resources/drops/NAME.json; a table that cannot be read is empty and always rolls -1.
	 */
	public static DropTable load(String name) {
		DropTable table = new DropTable();
		try {
			// The path is relative to the working directory; a read, parse or missing-key failure
			// stops loading but keeps the entries already added.
			JSONArray array = new JSONArray(new String(Files.readAllBytes(Paths.get("resources/drops/" + name + ".json"))));
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				DropTable.Entry entry = new DropTable.Entry();
				entry.itemId = obj.getInt("itemId");
				entry.chance = obj.getDouble("chance");
				entry.minTier = obj.getInt("minTier");
				table.entries.add(entry);
			}
		} catch (Exception e) {
			System.err.println("Error loading drop table " + name + ": " + e);
		}
		return table;
	}
}
