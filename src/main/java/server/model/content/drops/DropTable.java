package server.model.content.drops;

import java.util.ArrayList;
import java.util.List;

import server.util.Misc;

/**
 * Entries of item id, percent chance and the lowest siege pass tier that can roll it.
 */
public class DropTable {

	static class Entry {
		int itemId;
		double chance;
		int minTier;
	}

	final List<Entry> entries = new ArrayList<>();

	/**
	 * One roll from 0 to 100 over the entries this tier may roll, their chances stacked in order;
	 * -1 when the roll passes them all.
	 */
	public int roll(int tier) {
		double roll = Misc.random(9999) / 100.0;
		double stacked = 0;
		for (Entry entry : entries) {
			if (tier < entry.minTier)
				continue;
			stacked += entry.chance;
			if (roll < stacked)
				return entry.itemId;
		}
		return -1;
	}
}
