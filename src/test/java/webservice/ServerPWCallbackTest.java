/*
 * Checks the server password callback directly and through WSS4J's digest UsernameToken check,
 * expecting alias client to map to password secret.
 */
package webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

import org.apache.ws.security.WSPasswordCallback;
import org.apache.ws.security.WSSecurityException;
import org.junit.Test;

public class ServerPWCallbackTest {

	@Test
	public void wss4jAcceptsTheRightPasswordOnly() throws Exception {
		assertEquals("client", UsernameTokenExample.authenticate("client", "secret"));
		try {
			UsernameTokenExample.authenticate("client", "wrong");
			// Reached only if the wrong password was accepted; WSS4J must instead throw
			// WSSecurityException.
			throw new AssertionError("a wrong password was accepted");
		} catch (WSSecurityException expected) {
		}
	}

	@Test(expected = UnsupportedCallbackException.class)
	public void unknownAliasIsRefused() throws Exception {
		// The test passes only if handle throws for this unknown alias.
		new ServerPWCallback().handle(new Callback[] { new WSPasswordCallback(
				"nobody", WSPasswordCallback.USERNAME_TOKEN) });
	}

	@Test
	public void onlyTheFirstPasswordCallbackIsSet() throws Exception {
		WSPasswordCallback first = new WSPasswordCallback("client",
				WSPasswordCallback.USERNAME_TOKEN);
		WSPasswordCallback second = new WSPasswordCallback("client",
				WSPasswordCallback.USERNAME_TOKEN);
		// The leading NameCallback must be skipped without an exception.
		new ServerPWCallback().handle(new Callback[] {
				new NameCallback("name"), first, second });
		assertEquals("secret", first.getPassword());
		// Only the first password callback is expected to be answered, so this stays null.
		assertNull(second.getPassword());
	}
}
