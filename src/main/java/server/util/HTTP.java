/*
 * Sends blocking JSON POST and GET requests through one shared client and returns the reply body
 * as text.
 */
package server.util;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;

public class HTTP {

	/**
	 * A single client is shared by all requests. Connecting gives up after 10 seconds.
	 */
	private static final HttpClient client = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build();

	public static String sendPostRequest(String url, String json) {
		return sendPostRequest(url, json, null);
	}

	/**
	 * Returns the reply's body, or an empty string when the request fails.
	 */
	public static String sendPostRequest(String url, String json, String authorization) {
		// The request timeout also allows 10 seconds for the reply. The body is sent as JSON.
		HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(url)).timeout(Duration.ofSeconds(10))
				.header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString(json));
		if (authorization != null)
			request.header("Authorization", authorization);
		return send(request.build());
	}

	public static String sendGetRequest(String url) {
		return send(HttpRequest.newBuilder(URI.create(url)).timeout(Duration.ofSeconds(10)).GET().build());
	}

	private static String send(HttpRequest request) {
		try {
			// The body is returned whatever the HTTP status, so an error page also comes back as
			// text.
			return client.send(request, HttpResponse.BodyHandlers.ofString()).body();
		} catch (Exception e) {
			System.err.println("HTTP request to " + request.uri() + " failed: " + e);
			// Any exception, including a timeout, gives an empty string, so callers cannot tell a
			// failure from an empty body.
			return "";
		}
	}
}
