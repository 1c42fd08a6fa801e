package server.event;

/**
 * An event with its owner and its interval in ticks.
 */
public class EventContainer {

	private final Object owner;
	private final Event event;
	private final int ticks;
	private int ticksLeft;
	private boolean running = true;

	public EventContainer(Object owner, Event event, int ticks) {
		this.owner = owner;
		this.event = event;
		this.ticks = ticks;
		this.ticksLeft = ticks;
	}

	public Object getOwner() {
		return owner;
	}

	public boolean isRunning() {
		return running;
	}

	/**
	 * Stops the event for good; the event's stop runs on the first call only.
	 */
	public void stop() {
		if (!running)
			return;
		running = false;
		event.stop(this);
	}

	void tick() {
		if (--ticksLeft > 0)
			return;
		ticksLeft = ticks;
		event.process(this);
	}
}
