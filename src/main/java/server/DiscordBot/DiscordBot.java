/*
 * Posts text to one channel: sendUpdate wraps it as a JSON content field and hands the POST, with
 * the bot token, to the shared scheduler at zero delay rather than sending it inline.
 */
package server.DiscordBot;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import server.Config;
import server.util.HTTP;
import server.util.Scheduler;
import server.util.SwConfig;

/**
 * Posts updates to the Discord channel that DISCORD_CHANNEL_URL names, through Discord's HTTP API.
 */
public class DiscordBot {

	private static final DiscordBot instance = new DiscordBot();

	/**
	 * Read once, when the singleton is built.
	 */
	private final String channelUrl = SwConfig.getValue("DISCORD_CHANNEL_URL");

	public static DiscordBot getInstance() {
		return instance;
	}

	public void sendUpdate(String text) {
		String body = new JSONObject().put("content", text).toString();
		Scheduler.getScheduler().schedule(() -> {
			HTTP.sendPostRequest(channelUrl, body, "Bot " + Config.DiscordBotToken);
		}, 0, TimeUnit.SECONDS);
	}
}
