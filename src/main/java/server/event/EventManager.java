package server.event;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs every event on the game tick: an event added with n ticks processes every n-th tick, the
 * first time n ticks after it was added.
 */
public class EventManager {

	private static final EventManager instance = new EventManager();

	private final List<EventContainer> events = new ArrayList<>();

	public static EventManager getInstance() {
		return instance;
	}

	public synchronized void addEvent(Object owner, Event event, int ticks) {
		events.add(new EventContainer(owner, event, ticks));
	}

	public synchronized void stopEvents(Object owner) {
		for (EventContainer container : new ArrayList<>(events)) {
			if (container.getOwner() == owner)
				container.stop();
		}
		events.removeIf(container -> !container.isRunning());
	}

	public synchronized void update() {
		for (EventContainer container : new ArrayList<>(events)) {
			if (container.isRunning())
				container.tick();
		}
		events.removeIf(container -> !container.isRunning());
	}
}
