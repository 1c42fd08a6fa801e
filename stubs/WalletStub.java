/*
 * Stand-in for the outside wallet service and for Discord's channel-message API, which cannot be
 * reached from here. JDK only. It keeps registered numbers, awards and payment requests in memory,
 * answers every payment check unpaid, and reads who owns which NFT weapon and the shovel, and each
 * user's wallet number, from stubs/wallet-data.properties. Discord messages are printed.
 * Run from the repository root: java stubs/WalletStub.java [port], port 8090 by default.
 */
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class WalletStub {

	record Award(String number, String coin, BigDecimal amount) {
	}

	static final Properties data = new Properties();
	static final Set<String> registered = new HashSet<>();
	static final List<Award> awards = new ArrayList<>();
	static final AtomicInteger paymentCodes = new AtomicInteger();

	public static void main(String[] args) throws IOException {
		try (FileReader reader = new FileReader("stubs/wallet-data.properties")) {
			data.load(reader);
		}
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/api", WalletStub::handle);
		server.createContext("/lwGetWeaponIds/", exchange -> {
			String user = exchange.getRequestURI().getPath().substring("/lwGetWeaponIds/".length());
			reply(exchange, "[" + data.getProperty(user + ".weapons", "") + "]");
		});
		server.start();
		System.out.println("Wallet and Discord stand-in listening on 127.0.0.1:" + port);
	}

	static synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		// Discord rejects a post without a valid bot token with 401 and answers with the created
		// message, including its content and a snowflake id. This stub only prints the
		// Authorization header, and it replies with empty content and an id taken from the counter
		// that payment codes also use.
		if (path.startsWith("/api/v10/channels/")) {
			System.out.println("Discord " + path + " (" + exchange.getRequestHeaders().getFirst("Authorization") + "): "
					+ field(body, "content"));
			reply(exchange, "{\"id\":\"" + paymentCodes.incrementAndGet() + "\",\"content\":\"\"}");
			return;
		}
		String method = field(body, "method");
		String number = field(body, "number");
		System.out.println("wallet " + method + ": " + body);
		switch (String.valueOf(method)) {
		case "register":
			registered.add(field(body, "phone"));
			reply(exchange, "{\"status\":\"ok\"}");
			break;
		case "award":
			awards.add(new Award(number, field(body, "coin"), new BigDecimal(field(body, "amount"))));
			reply(exchange, "{\"status\":\"ok\"}");
			break;
		case "balance":
			BigDecimal sum = BigDecimal.ZERO;
			for (Award award : awards)
				if (award.number().equals(number) && award.coin().equalsIgnoreCase(field(body, "coin")))
					sum = sum.add(award.amount());
			reply(exchange, sum.toPlainString());
			break;
		case "request":
			reply(exchange, "{\"error\":\"\",\"code\":\"PAY" + paymentCodes.incrementAndGet() + "\"}");
			break;
		case "check":
			reply(exchange, "false");
			break;
		case "shovelCheck":
			String owner = userOfNumber(number);
			reply(exchange, String.valueOf(owner != null && Boolean.parseBoolean(data.getProperty(owner + ".shovel"))));
			break;
		case "gameuser":
			String user = field(body, "user");
			reply(exchange, "{\"found\":true,\"number\":" + data.getProperty(user + ".number", "null") + ",\"user\":\"" + user + "\"}");
			break;
		case "connectWAXWallet":
			reply(exchange, "{\"status\":\"ok\"}");
			break;
		default:
			reply(exchange, "{\"error\":\"unknown method\"}");
		}
	}

	static String userOfNumber(String number) {
		for (String key : data.stringPropertyNames())
			if (key.endsWith(".number") && data.getProperty(key).equals(number))
				return key.substring(0, key.length() - ".number".length());
		return null;
	}

	/**
	 * The value of a top-level key of a flat JSON object, unquoted; null when missing.
	 */
	static String field(String json, String key) {
		Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*(?:\"((?:[^\"\\\\]|\\\\.)*)\"|([^,}\\s]+))").matcher(json);
		if (!m.find())
			return null;
		return m.group(1) != null ? m.group(1).replace("\\\"", "\"").replace("\\\\", "\\") : m.group(2);
	}

	static void reply(HttpExchange exchange, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
