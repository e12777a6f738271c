/*
 * Binds the GetViewCollectionResult element of a parsed GetViewCollection reply to a
 * ViewCollectionInfo through JAXB. The result is null when there is no document, no such element
 * or unmarshalling fails; the failure is logged only at debug level.
 */
package ro.dalvetec.fsv.sharepoint.webservice.views.getviewcollection;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import ro.dalvetec.fsv.sharepoint.webservice.WebServiceResponse;

/**
 * Get view collection information.
 * 
 */
public class GetViewCollectionResponse extends WebServiceResponse {

  private static final Logger LOG = LoggerFactory.getLogger(GetViewCollectionResponse.class.getName());

  /**
   * Parse the XML content of the response and use JAXB to
   * unmarshal it into a list of views.
   */
  public ViewCollectionInfo parseViewCollection() {
    ViewCollectionInfo viewCollection = null;
    if(document != null) {
      // Only the first match is used, and ViewCollectionInfo's root mapping names this same
      // element.
      NodeList nodeList = document.getElementsByTagName("GetViewCollectionResult");
      if(nodeList != null && nodeList.getLength() > 0) {
        Node n = nodeList.item(0);
        try {
          final JAXBContext context = JAXBContext.newInstance(ViewCollectionInfo.class);
          viewCollection = (ViewCollectionInfo)context.createUnmarshaller().unmarshal(n);
        } catch (JAXBException e) {
          if (GetViewCollectionResponse.LOG.isDebugEnabled()) {
            GetViewCollectionResponse.LOG.debug("Could not unmarshall response!", e);
          }
        }
      }
    }
    return viewCollection;
  }

}
