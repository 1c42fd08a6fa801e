package server.model.items;

public class TokenType {

	/**
	 * The wallet service's coin name for a token number.
	 */
	public static String toString(int type) {
		switch (type) {
		case 0:
			return "Divi";
		case 2:
			return "Core";
		case 3:
			return "Flare";
		case 4:
			return "Horde";
		case 5:
			return "Nero";
		case 6:
			return "Wax";
		case 7:
			return "Harold";
		default:
			return "Unknown";
		}
	}
}
