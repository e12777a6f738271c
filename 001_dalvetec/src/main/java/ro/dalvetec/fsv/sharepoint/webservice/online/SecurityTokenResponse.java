/*
 * Response that yields the binary security token issued by the STS, which is later posted to the
 * site's sign-in form.
 */
package ro.dalvetec.fsv.sharepoint.webservice.online;

import org.w3c.dom.NodeList;

import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.fsv.sharepoint.webservice.WebServiceResponse;
import ro.dalvetec.net.protocol.http.abstraction.xml.DomUtil;

public class SecurityTokenResponse extends WebServiceResponse
{
	/**
	 * Text of the first WS-Security BinarySecurityToken element, or null when the reply was not
	 * parsed or lacks it.
	 */
	public String getBinarySecurityToken() {
		String res = null;
		if(document != null) {
			NodeList tokenEl = DomUtil.getElementsByTagNameNS(document.getDocumentElement(), "BinarySecurityToken", "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd");
			if(tokenEl != null && tokenEl.getLength() > 0) {
				res = BasicXmlUtil.getAllText(tokenEl.item(0));
			}
		}
		
		return res;
	}
}
