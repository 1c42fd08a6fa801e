package server.util;

public class MathUtil {

	/**
	 * The heading in degrees, 0 along +z and 90 along +x, that looks from (x, z) at (targetX,
	 * targetZ).
	 */
	public static double turnToFace(float x, float z, float targetX, float targetZ) {
		return Math.toDegrees(Math.atan2(targetX - x, targetZ - z));
	}

	public static double distance(float x1, float z1, float x2, float z2) {
		return Math.hypot(x2 - x1, z2 - z1);
	}
}
