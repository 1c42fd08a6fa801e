/*
 * Loads per-weapon skin modifiers from resources/special_weapons.json into a static list and
 * answers lookups by item id and skin. Until loadConfig has run, or if it fails before adding
 * anything, lookups match nothing and return their defaults. For each lookup, the first weapon
 * with a matching id decides the result, and within it the first skin entry with an equal name
 * wins.
 */
package server;

import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpecialWeaponConfig {
    /**
     * loadConfig appends to this list without clearing it, so a second call adds the entries
     * again; lookups still stop at the first match.
     */
    private static List<WeaponConfig> weapons = new ArrayList<>();

    static class WeaponConfig {
        int itemId;
        String name;
        List<SkinBonus> skinBonuses;
        boolean defaultCanFire;
    }

    static class SkinBonus {
        String skin;
        float damageMultiplier;
        boolean canFire;
    }

    public static void loadConfig() {
        try (FileReader reader = new FileReader("resources/special_weapons.json")) {
            StringBuilder json = new StringBuilder();
            int c;
            // Reads the file one char at a time into a buffer, then parses the whole text as a
            // JSON array.
            while ((c = reader.read()) != -1) {
                json.append((char) c);
            }
            JSONArray array = new JSONArray(json.toString());
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                WeaponConfig weapon = new WeaponConfig();
                // These getters throw on a missing or mistyped key. The catch below then logs the
                // error and stops: weapons added earlier stay, and the weapon being built is
                // dropped.
                weapon.itemId = obj.getInt("itemId");
                weapon.name = obj.getString("name");
                weapon.defaultCanFire = obj.getBoolean("defaultCanFire");
                weapon.skinBonuses = new ArrayList<>();
                JSONArray bonuses = obj.getJSONArray("skinBonuses");
                for (int j = 0; j < bonuses.length(); j++) {
                    JSONObject bonus = bonuses.getJSONObject(j);
                    SkinBonus skinBonus = new SkinBonus();
                    skinBonus.skin = bonus.getString("skin");
                    skinBonus.damageMultiplier = (float) bonus.getDouble("damageMultiplier");
                    skinBonus.canFire = bonus.getBoolean("canFire");
                    weapon.skinBonuses.add(skinBonus);
                }
                weapons.add(weapon);
            }
        } catch (Exception e) {
            System.err.println("Error loading special_weapons.json: " + e);
        }
    }

    public static float getDamageMultiplier(int itemId, String skin) {
        for (WeaponConfig weapon : weapons) {
            if (weapon.itemId == itemId) {
                for (SkinBonus bonus : weapon.skinBonuses) {
                    // Each stored skin comes from getString, so equals(null) is false and a null
                    // skin falls through to the default of 1.0.
                    if (bonus.skin.equals(skin)) {
                        return bonus.damageMultiplier;
                    }
                }
                // The search stops at the first weapon with a matching id even when no skin
                // matches, so a later entry with the same id is never consulted.
                break;
            }
        }
        return 1.0f; // Default damage multiplier
    }

    public static boolean canFire(int itemId, String skin) {
        for (WeaponConfig weapon : weapons) {
            if (weapon.itemId == itemId) {
                for (SkinBonus bonus : weapon.skinBonuses) {
                    if (bonus.skin.equals(skin)) {
                        return bonus.canFire;
                    }
                }
                // If the weapon is listed but the skin is not, the weapon's defaultCanFire
                // applies. A weapon that is not listed at all can always fire.
                return weapon.defaultCanFire;
            }
        }
        return true; // Default fire capability
    }
}
