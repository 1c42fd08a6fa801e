package server.util;

import java.io.FileReader;
import java.io.IOException;
import java.util.Properties;

/**
 * Machine settings read from resources/config.properties. A JVM system property of the same name
 * wins over the file.
 */
public class SwConfig {

	private static Properties properties;

	public static synchronized String getValue(String name) {
		String value = System.getProperty(name);
		if (value != null)
			return value;
		if (properties == null) {
			properties = new Properties();
			try (FileReader reader = new FileReader("resources/config.properties")) {
				properties.load(reader);
			} catch (IOException e) {
				System.err.println("Error loading config.properties: " + e);
			}
		}
		return properties.getProperty(name);
	}
}
