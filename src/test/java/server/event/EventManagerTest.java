/*
 * Checks EventManager on its shared instance: when events run, and that stopping an event calls
 * its stop hook only once.
 */
package server.event;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class EventManagerTest {

	static class Counting extends Event {
		/**
		 * These counters record how many times the manager called each hook.
		 */
		int processed, stopped;

		@Override
		public void process(EventContainer container) {
			processed++;
		}

		@Override
		public void stop(EventContainer container) {
			stopped++;
		}
	}

	@Test
	void eventRunsEveryNTicksFromTheNthAndStopsOnceForItsOwnerOnly() {
		Object owner = new Object();
		Object other = new Object();
		Counting mine = new Counting();
		Counting theirs = new Counting();
		// An event with interval 3 first runs on update 3 and then every third update, so it has
		// run twice after 6 updates.
		EventManager.getInstance().addEvent(owner, mine, 3);
		EventManager.getInstance().addEvent(other, theirs, 1);
		EventManager.getInstance().update();
		EventManager.getInstance().update();
		assertEquals(0, mine.processed);
		EventManager.getInstance().update();
		assertEquals(1, mine.processed);
		for (int i = 0; i < 3; i++)
			EventManager.getInstance().update();
		assertEquals(2, mine.processed);

		EventManager.getInstance().stopEvents(owner);
		// Stopping the same owner a second time must not call stop again.
		EventManager.getInstance().stopEvents(owner);
		for (int i = 0; i < 3; i++)
			EventManager.getInstance().update();
		assertEquals(2, mine.processed);
		assertEquals(1, mine.stopped);
		// The other owner's interval-1 event keeps running through all 9 updates without being
		// stopped.
		assertEquals(9, theirs.processed);
		assertEquals(0, theirs.stopped);
		// The shared manager is left with no events from this test.
		EventManager.getInstance().stopEvents(other);
	}

	@Test
	void anEventThatStopsItselfStopsOnce() {
		Object owner = new Object();
		Counting event = new Counting() {
			@Override
			public void process(EventContainer container) {
				super.process(container);
				// Calling stop twice inside process still gives one stop call, and the event never
				// runs again.
				container.stop();
				container.stop();
			}
		};
		EventManager.getInstance().addEvent(owner, event, 1);
		for (int i = 0; i < 3; i++)
			EventManager.getInstance().update();
		assertEquals(1, event.processed);
		assertEquals(1, event.stopped);
	}
}
