package server.util;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * One background thread for the outside calls, so tasks run one at a time in the order given.
 */
public class Scheduler {

	private static final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread thread = new Thread(r, "scheduler");
		thread.setDaemon(true);
		return thread;
	});

	public static ScheduledExecutorService getScheduler() {
		return scheduler;
	}
}
