/*
 * Pulls the first View element out of a parsed GetView reply and binds it to a DetailedViewInfo
 * through JAXB. It then turns that element's first Query descendant back into an XML string and
 * stores it on the result. parseDetailedView drives this; serializeNode copies the node into a
 * fresh document and writes it out with a Saxon transformer. The result is null when there is no
 * document, no View element or unmarshalling fails. If only the query cannot be serialized, the
 * view is still returned with a null query.
 */
package ro.dalvetec.fsv.sharepoint.webservice.views.getview;

import java.io.StringWriter;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import net.sf.saxon.TransformerFactoryImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import ro.dalvetec.fsv.sharepoint.webservice.WebServiceResponse;
import ro.dalvetec.xml.parser.SecureDocumentBuilders;

public class GetViewResponse extends WebServiceResponse {
  private static final Logger LOG = LoggerFactory.getLogger(GetViewResponse.class.getName());

  /**
   * Parse the XML content of the response and use JAXB to
   * unmarshal the first view element, together with its query.
   */
  public DetailedViewInfo parseDetailedView() {
    DetailedViewInfo result = null;
    if(document != null) {
      // Matching is on the tag name as written, and only the first match in document order is
      // used.
      NodeList nodeList = document.getElementsByTagName("View");
      if(nodeList != null && nodeList.getLength() > 0) {
        Node n = nodeList.item(0);
        if(n instanceof Element) {
          final Element viewElement = (Element)n;
          try {
            final JAXBContext context = JAXBContext.newInstance(DetailedViewInfo.class);
            // The Query subtree has no JAXB mapping on DetailedViewInfo, which is why it is read
            // separately below.
            result = (DetailedViewInfo)context.createUnmarshaller().unmarshal(viewElement);
            // Searches all descendants of the view, not only its direct children.
            NodeList queryNodeList = viewElement.getElementsByTagName("Query");
            if (queryNodeList != null && queryNodeList.getLength() > 0) {
              String query = serializeNode(queryNodeList.item(0));
              if (query != null) {
                result.setQuery(query);
              }
            }
          } catch (JAXBException e) {
            if (GetViewResponse.LOG.isDebugEnabled()) {
            }
            // A JAXBException can only come from building the context or unmarshalling, so result
            // is still null here.
            GetViewResponse.LOG.info("Could not unmarshall response!", e);
          }
        }
      }
    }
    return result;
  }
  
  /**
   * Serialize given DOM element to string.
   * @param element The node to serialize.
   * @return The serialized XML, or {@code null} if serialization failed.
   */
  private String serializeNode(Node element) {
    String res = null;
    try {
      final DocumentBuilder builder = SecureDocumentBuilders.newSecureDocumentBuilder();
      final Document dummDoc = builder.newDocument();
      // A deep import is needed because a DOM node owned by one document cannot be appended to
      // another.
      Node importedNode = dummDoc.importNode(element, true);
      if(importedNode != null) {
        dummDoc.appendChild(importedNode);
        StringWriter sw = new StringWriter();
        DOMSource source = new DOMSource(dummDoc);
        // With no stylesheet this is an identity copy of the tree.
        Transformer transformer = new TransformerFactoryImpl().newTransformer();
        transformer.setOutputProperty(OutputKeys.INDENT, "no");
        // Leaving out the declaration makes the string start at the Query element itself, as in
        // "<Query>...</Query>".
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        transformer.transform(source, new StreamResult(sw));
        res = sw.toString();
      }
    } catch (Exception e) {
      if(LOG.isDebugEnabled()) {
        LOG.debug("Could not serialize element: " + element);
      }
    }
    return res;
  }
}
