/*
 * Callback run by an EventContainer: process each interval, stop when stopped.
 */
package server.event;

public abstract class Event {

	public abstract void process(EventContainer container);

	public abstract void stop(EventContainer container);
}
