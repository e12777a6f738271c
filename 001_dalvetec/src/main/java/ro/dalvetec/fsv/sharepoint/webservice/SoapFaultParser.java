package ro.dalvetec.fsv.sharepoint.webservice;

import java.io.StringReader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import ro.dalvetec.net.protocol.http.abstraction.xml.DomUtil;
import ro.dalvetec.xml.parser.SecureDocumentBuilders;

/**
 * Helper API to parse the SOAP fault response.
 * 
 *
 */
public class SoapFaultParser implements SharePointWebServiceConstants
{
	private static final Logger LOG = LoggerFactory.getLogger(SoapFaultParser.class.getName());
	
	/**
	 * Builds recursively the text and prepares it to be displayed.
	 * @param node Current node.
	 * @return The newly build String, containing the text.
	 */
	public static String extractText(Node node) {
		// Each non-blank text or CDATA node adds its trimmed value plus a newline. Other nodes
		// only recurse into their children, so attributes and comments add nothing. Example:
		// <Text> a </Text> gives "a\n".
		StringBuilder sb = new StringBuilder();
		
		int nodeType = node.getNodeType();
		if (nodeType == Node.TEXT_NODE || nodeType == Node.CDATA_SECTION_NODE) {
			String nodeText = node.getNodeValue();
			if (nodeText != null && !nodeText.trim().isEmpty()) {
				sb.append(nodeText.trim()).append('\n');
			}
		} else {
			for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
				sb.append(extractText(child));
			}
		}
		
		return sb.toString();
	}
	

	/**
	 * Parses the raw string response as XML, returning the document.
	 * @param content The raw response string.
	 * @return The document, or null if it could not be parsed.
	 */
	public static final Document parseDocument(String content) {
		Document doc = null;
		try {
			// Any failure, including null content, gives null. Namespace awareness is needed for
			// the namespace lookups in this class.
			doc = SecureDocumentBuilders.createDocumentBuilder(SecureDocumentBuilders.ParserFeature.NAMESPACE_AWARE)
					.parse(new InputSource(new StringReader(content)));
		} catch (Exception e) {
			if(LOG.isDebugEnabled()) {
				LOG.debug("Coluld not parse content!", e);
			}
		}
		
		if (doc == null && LOG.isDebugEnabled()) {
			LOG.debug("Response doc null for content: \n" + content);
		}
		
		return doc;
	}

	/**
	 * Checks if the SharePoint response has a fault element.
	 * @param doc The root document.
	 * @return true if the document has a fault response.
	 */
	public static boolean hasFault(Document doc) {
		boolean hasFault = false;
		// A null document never has a fault.
		if (doc != null) {
			NodeList faultElement = DomUtil.getElementsByTagNameNS(doc.getDocumentElement(), "Fault", SOAP_ENVELOPE_NS);
			hasFault = (faultElement != null && faultElement.getLength() > 0);
		}
		
		return hasFault;
	}
	
	/**
	 * Extracts the reason and detail from the SharePoint fault response.
	 * @param doc The document.
	 * @return The text with reason and detail.
	 */
	public static String getFaultMessage(Document doc) {
		StringBuilder exMsg = new StringBuilder();
		if (doc != null) {
			NodeList faultElement = DomUtil.getElementsByTagNameNS(doc.getDocumentElement(), "Fault", SOAP_ENVELOPE_NS);
			if (faultElement != null && faultElement.getLength() > 0) {
				// Only the first Fault, Reason and detail elements are used. Reason and detail are
				// joined by a single newline.
				Node fault = faultElement.item(0);
				NodeList reasonList = DomUtil.getElementsByTagNameNS(fault, "Reason", SOAP_ENVELOPE_NS);
				
				if (reasonList != null && reasonList.getLength() > 0) {
					String reasonMsg = extractText(reasonList.item(0));
					if (reasonMsg != null && !reasonMsg.trim().isEmpty()) {
						exMsg.append(reasonMsg.trim());
					}
				}
				
				NodeList detailList = DomUtil.getElementsByTagNameNS(fault, "Detail", SOAP_ENVELOPE_NS);
				if (detailList != null && detailList.getLength() > 0) {
					String detailMsg = extractText(detailList.item(0));
					if (detailMsg != null && !detailMsg.trim().isEmpty()) {
						if (exMsg.length() > 0) {
							exMsg.append("\n");
						}
						exMsg.append(detailMsg.trim());
					}
				} else {
					// This fallback runs only when no SOAP Detail element exists at all; a blank
					// Detail does not trigger it.
					detailList = DomUtil.getElementsByTagNameNS(fault, "detail", "*");
					if (detailList != null && detailList.getLength() > 0) {
						String detailMsg = extractText(detailList.item(0));
						if (detailMsg != null && !detailMsg.trim().isEmpty()) {
							if (exMsg.length() > 0) {
								exMsg.append("\n");
							}
							exMsg.append(detailMsg.trim());
						}
					}
				}
			}
		}
		
		// Returns null, never an empty string, when nothing was found, because callers test for
		// null.
		return exMsg.length() == 0 ? null : exMsg.toString() ;
	}
}
