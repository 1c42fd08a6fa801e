/*
 * A mutable pair of two values of one type, printed as "(x, y)".
 */
package server.util;

public class Vector2<T> {

	public T x, y;

	public Vector2(T x, T y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public String toString() {
		return "(" + x + ", " + y + ")";
	}
}
