/*
 * Loads items.json once into a map from id to its JSON object; lookups give defaults for ids
 * missing from the map.
 */
package server.model.items;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Item names and kinds, read once from resources/items.json.
 */
public class ItemDef {

	private static ItemDef instance;

	private final Map<Integer, JSONObject> items = new HashMap<>();

	public static synchronized ItemDef getInstance() {
		if (instance == null)
			instance = new ItemDef();
		return instance;
	}

	/**
	 * A read or parse failure is logged and keeps whatever entries were loaded, so lookups fall
	 * back instead of throwing.
	 */
	private ItemDef() {
		try {
			JSONArray array = new JSONArray(new String(Files.readAllBytes(Paths.get("resources/items.json"))));
			for (int i = 0; i < array.length(); i++)
				items.put(array.getJSONObject(i).getInt("id"), array.getJSONObject(i));
		} catch (Exception e) {
			System.err.println("Error loading items.json: " + e);
		}
	}

	public String getName(int itemId) {
		JSONObject item = items.get(itemId);
		// An unlisted id gives a name such as "Unknown item 42".
		return item == null ? "Unknown item " + itemId : item.getString("name");
	}

	public boolean isRocketLauncher(int itemId) {
		JSONObject item = items.get(itemId);
		// A missing item or a missing flag reads as false.
		return item != null && item.optBoolean("rocketLauncher");
	}
}
