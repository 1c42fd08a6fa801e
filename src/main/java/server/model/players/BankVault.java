/*
 * Holds a player's stored item ids; empty means nothing is stored.
 */
package server.model.players;

import java.util.ArrayList;
import java.util.List;

public class BankVault {

	public final List<Integer> items = new ArrayList<>();

	public boolean isEmpty() {
		return items.isEmpty();
	}
}
