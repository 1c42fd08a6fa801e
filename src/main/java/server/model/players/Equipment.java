package server.model.players;

public class Equipment {

	private int weapon = -1;

	/**
	 * The item id of the weapon worn, -1 when none.
	 */
	public int getPlayerWeapon() {
		return weapon;
	}

	public void wearItem(int itemId, int amount, int slot) {
		weapon = itemId;
	}

	public void destroyWeapon() {
		weapon = -1;
	}
}
