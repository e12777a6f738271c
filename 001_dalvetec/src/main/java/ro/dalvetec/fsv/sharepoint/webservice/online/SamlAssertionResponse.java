/*
 * Response of the federated STS call; it pulls the SAML assertion out of the parsed reply as XML
 * text, which becomes the body of the next token request.
 */
package ro.dalvetec.fsv.sharepoint.webservice.online;

import java.io.StringWriter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import ro.dalvetec.exml.editor.xmleditor.prettyprint.PrettyPrintException2;
import ro.dalvetec.exml.editor.xmleditor.prettyprint.PrettyPrinter;
import ro.dalvetec.fsv.sharepoint.webservice.WebServiceResponse;
import ro.dalvetec.net.protocol.http.abstraction.xml.DomUtil;

/**
 * Response for requesting a SAML Assertion.
 * 
 *
 */
public class SamlAssertionResponse extends WebServiceResponse
{
	private static final Logger LOG = LoggerFactory.getLogger(SamlAssertionResponse.class.getName());
	
	/**
	 * Takes the first Assertion element in the SAML 1.0 namespace and serializes it; returns null
	 * when nothing was parsed, no assertion exists or serialization fails, and the caller turns
	 * that null into an error.
	 */
	public String getSamlAssertion() {
		String res = null;
		if(document != null) {
			NodeList assertionEl = DomUtil.getElementsByTagNameNS(document.getDocumentElement(), "Assertion", "urn:oasis:names:tc:SAML:1.0:assertion");
			if (assertionEl != null && assertionEl.getLength() > 0) {
				Node n = assertionEl.item(0);
				StringWriter strWriter = new StringWriter();
				try {
					PrettyPrinter.serializeNode(strWriter, n, "", false);
					res = strWriter.toString();
				} catch (PrettyPrintException2 e) {
					LOG.warn(e.toString(), e);
				}
			}
		}
		
		return res; 
	}
}
