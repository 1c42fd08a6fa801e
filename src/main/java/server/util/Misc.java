/*
 * Random helpers built on ThreadLocalRandom, which can be called from any thread.
 */
package server.util;

import java.util.concurrent.ThreadLocalRandom;

public class Misc {

	/**
	 * A whole number from 0 to n, both included.
	 */
	public static int random(int n) {
		// n must be at least 0. A value of -1 gives nextInt(0), which throws.
		return ThreadLocalRandom.current().nextInt(n + 1);
	}

	public static float randomRange(float min, float max) {
		// The result can equal min but never max.
		return min + ThreadLocalRandom.current().nextFloat() * (max - min);
	}

	public static String generateRandomString(int length) {
		// There are 36 possible characters: capital letters and digits.
		String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++)
			sb.append(chars.charAt(ThreadLocalRandom.current().nextInt(chars.length())));
		return sb.toString();
	}
}
