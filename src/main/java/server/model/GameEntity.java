package server.model;

/**
 * Anything placed in the world: a position, a facing and the game instance it belongs to (-1 for
 * none).
 */
public class GameEntity {

	public float x, y, z;
	public float rotationY;
	public int gameInstanceId = -1;
}
