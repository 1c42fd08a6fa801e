package server.util;

public class SimpleTimer {

	private long start = System.currentTimeMillis();

	public void reset() {
		start = System.currentTimeMillis();
	}

	/**
	 * Milliseconds since creation or the last reset.
	 */
	public long elapsed() {
		return System.currentTimeMillis() - start;
	}
}
