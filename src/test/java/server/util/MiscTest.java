/*
 * Expects Misc.random(3) to give each of 0 to 3 in 2000 draws, since a 4 would overflow seen.
 */
package server.util;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class MiscTest {

	@Test
	void randomReachesBothEndsAndNoFurther() {
		boolean[] seen = new boolean[4];
		for (int i = 0; i < 2000; i++)
			seen[Misc.random(3)] = true;
		assertArrayEquals(new boolean[] { true, true, true, true }, seen);
	}
}
