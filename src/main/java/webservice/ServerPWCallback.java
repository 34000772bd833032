package webservice;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.UnsupportedCallbackException;

import org.apache.ws.security.WSPasswordCallback;

public class ServerPWCallback implements CallbackHandler {

	// Propertes file path
	private static final String propertiesPath = "/workspaceservices-webservices-aliases.properties";

	private static Map<String, String> aliasPasswordMap;

	// The loaded properties
	private static Properties properties;

	static {
		// Must run before populateMap, which reads the loaded properties. An exception thrown here
		// fails class initialization, so no handler instance can be created.
		loadProperties();

		populateMap();
	}

	/**
	 * METHOD IS REQUIRED BY CallbackHandler INTERFACE
	 *
	 * Attempts to set the password of the specified alias on the
	 * WSPasswordCallback argument.
	 *
	 * @param callbacks
	 *            Array of Callbacks
	 * @throws UnsupportedCallbackException
	 *             Fails if the Callback's alias does not have a password on
	 *             record or if the Callback name/alias is not recognized by
	 *             the server.
	 */
	@Override
	public void handle(Callback[] callbacks) throws IOException,
			UnsupportedCallbackException {
		for (int i = 0; i < callbacks.length; i++) {
			if (callbacks[i] instanceof WSPasswordCallback) {
				WSPasswordCallback wsPasswordCallback = (WSPasswordCallback) callbacks[i];
				String alias = wsPasswordCallback.getIdentifier();
				String password = getPasswordBy(alias);
				// An unknown or null identifier gives a null lookup and is rejected rather than
				// setting a null password.
				if (password == null) {
					throw new UnsupportedCallbackException(wsPasswordCallback,
							"The Alias requested is not recognized by the system.");
				}
				wsPasswordCallback.setPassword(password);
				// Later callbacks in the array stay unset. Entries that are not WSPasswordCallback
				// are skipped, and an empty array sets nothing.
				return; // Only the first password callback is handled
			}
		}
	}

	/**
	 * Returns the alias's password.
	 *
	 * @param alias
	 *            Alias to lookup
	 * @return Password; if not found then null
	 */
	private String getPasswordBy(final String alias) {
		return aliasPasswordMap.get(alias);
	}

	/**
	 * Loads the properties file that contains the user alias/password pairs.
	 * If the properties file cannot be found then a RuntimeException is
	 * thrown. Likewise, if the properties file cannot be opened and read
	 * then a RuntimeException is thrown.
	 */
	private static void loadProperties() {
		properties = new Properties();

		// Get properties file
		InputStream inputStream = ServerPWCallback.class
				.getResourceAsStream(propertiesPath);
		// getResourceAsStream returns null when the resource is missing from the classpath.
		if (inputStream == null) {
			throw new RuntimeException(
					"Failed to load workspaceservices alias properties file.");
		}

		// Load from input stream, which is closed whether or not loading succeeds
		try (InputStream stream = inputStream) {
			properties.load(stream);
		} catch (IOException ioException) {
			throw new RuntimeException(
					"Error loading workspaceservices alias properties file.",
					ioException);
		}
	}

	/**
	 * Populates an unmodifiable map. Each key is a username (alias) and each
	 * value is the password.
	 */
	private static void populateMap() {
		Map<String, String> aMap = new HashMap<String, String>();

		for (Object key : properties.keySet()) {
			aMap.put(key.toString(), properties.getProperty(key.toString()));
		}
		// Built once during class initialization and shared by all instances. The wrapper stops
		// callers from changing entries.
		aliasPasswordMap = Collections.unmodifiableMap(aMap);
	}
}
