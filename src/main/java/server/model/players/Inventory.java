package server.model.players;

import java.util.Arrays;

/**
 * One item id a slot; -1 is a free slot.
 */
public class Inventory {

	public final int[] inventoryItems = new int[28];

	public Inventory() {
		Arrays.fill(inventoryItems, -1);
	}

	public boolean hasSpace(int slots) {
		int free = 0;
		for (int item : inventoryItems)
			if (item == -1)
				free++;
		return free >= slots;
	}

	public boolean hasItem(int itemId) {
		for (int item : inventoryItems)
			if (item == itemId)
				return true;
		return false;
	}

	/**
	 * Puts each item in a free slot of its own, as long as slots are free.
	 */
	public void addItem(int itemId, int amount) {
		for (int i = 0; i < inventoryItems.length && amount > 0; i++) {
			if (inventoryItems[i] == -1) {
				inventoryItems[i] = itemId;
				amount--;
			}
		}
	}

	/**
	 * Removes one item of that id; false when there is none.
	 */
	public boolean removeItemId(int itemId) {
		for (int i = 0; i < inventoryItems.length; i++) {
			if (inventoryItems[i] == itemId) {
				inventoryItems[i] = -1;
				return true;
			}
		}
		return false;
	}
}
