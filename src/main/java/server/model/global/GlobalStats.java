package server.model.global;

public class GlobalStats {

	public static int monstersKilled;
	/**
	 * In hundredths of a Divi.
	 */
	public static long diviRewarded;
}
