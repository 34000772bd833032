package webservice;

import java.io.StringReader;
import java.security.Principal;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.ws.security.WSSecurityEngine;
import org.apache.ws.security.WSSecurityEngineResult;
import org.apache.ws.security.WSSecurityException;
import org.apache.ws.security.message.WSSecHeader;
import org.apache.ws.security.message.WSSecUsernameToken;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Example of WSS4J calling ServerPWCallback: a SOAP request carrying a
 * UsernameToken with a password digest is checked by WSS4J's engine.
 *
 * Usage: UsernameTokenExample alias password
 */
public class UsernameTokenExample {

	// An empty SOAP 1.1 request
	private static final String envelope = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">"
			+ "<soapenv:Header/><soapenv:Body/></soapenv:Envelope>";

	public static void main(String[] args) throws Exception {
		try {
			System.out.println("accepted: " + authenticate(args[0], args[1]));
		} catch (WSSecurityException wsSecurityException) {
			System.out.println("rejected: " + wsSecurityException.getMessage());
		}
	}

	/**
	 * Sends the alias and password as a digest UsernameToken through WSS4J,
	 * which asks ServerPWCallback for the alias's password.
	 *
	 * @return Name of the token's principal
	 * @throws WSSecurityException
	 *             Fails if WSS4J refuses the token
	 */
	static String authenticate(final String alias, final String password)
			throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Document doc = factory.newDocumentBuilder().parse(
				new InputSource(new StringReader(envelope)));

		WSSecHeader secHeader = new WSSecHeader();
		secHeader.insertSecurityHeader(doc);
		WSSecUsernameToken usernameToken = new WSSecUsernameToken();
		usernameToken.setUserInfo(alias, password);
		usernameToken.build(doc, secHeader);

		List<WSSecurityEngineResult> results = new WSSecurityEngine()
				.processSecurityHeader(doc, null, new ServerPWCallback(), null);
		return ((Principal) results.get(0).get(
				WSSecurityEngineResult.TAG_PRINCIPAL)).getName();
	}
}
