package server.model.global;

public class FountainRewards {

	/**
	 * While above 0, each item drop lands twice.
	 */
	public static int doubleDropsTicksLeft = 0;
}
