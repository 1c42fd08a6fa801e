/*
 * Three lifecycle calls an implementer such as NPCManager provides: setup, step, teardown.
 */
package server.model;

public interface GameObject {

	void init();

	void update();

	void destruct();
}
