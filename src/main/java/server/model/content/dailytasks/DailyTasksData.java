/*
 * Fixed display text for daily tasks in two tiers; an index into an array picks one task, with six
 * easy entries and five hard ones.
 */
package server.model.content.dailytasks;

public class DailyTasksData {

	public static final String[] EASY_TASK_DESCRIPTION = {
			"Kill 10 red Demons",
			"Kill 15 steam golems",
			"Mine 20 rocks",
			"Kill 20 zombies",
			"Purchase 1 item from the exchange",
			"Kill 5 monsters using grenades"
	};

	public static final String[] HARD_TASK_DESCRIPTION = {
			"Hit 20 bullseye shots on a red demon with a pistol",
			"Win 1 game of Siege Worlds solo",
			"Kill 150 zombies",
			"Kill 3 monsters with one grenade",
			"Purchase 5 items from the exchange"
	};
}
