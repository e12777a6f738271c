/*
 * Binds the first listitems element of the SOAP reply held in the inherited document to
 * GetListItemsResponseInfo with JAXB, building a new JAXB context on every call and caching
 * nothing.
 */
package ro.dalvetec.fsv.sharepoint.webservice.lists.getlistitems;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import ro.dalvetec.fsv.sharepoint.webservice.WebServiceResponse;

/**
 * SharePoint response for list items.
 */
public class GetListItemsResponse extends WebServiceResponse {

  /**
   * Logger for logging.
   */
  private static final Logger LOGGER = LoggerFactory.getLogger(GetListItemsResponse.class.getName());

  /**
   * Get parsed list items info.
   * @return The parsed list items info.
   */
  public GetListItemsResponseInfo getListItemsInfo() {
    GetListItemsResponseInfo itemsInfo = null;

    if(document != null) {
      // The lookup is by raw, case-sensitive tag name and ignores namespaces; only the first match
      // in document order is used.
      NodeList listNodes = document.getElementsByTagName("listitems");
      if(listNodes != null && listNodes.getLength() > 0) {
        try {
          Node listNode = listNodes.item(0);
          JAXBContext context = JAXBContext.newInstance(GetListItemsResponseInfo.class);
          Unmarshaller unmarshaller = context.createUnmarshaller();
          itemsInfo = (GetListItemsResponseInfo) unmarshaller.unmarshal(listNode);
        } catch (JAXBException e) {
          // The failure is logged only at debug level, so callers just see null, exactly as when
          // there is no document or no listitems element.
          if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Could not unmarshall response!", e);
          }
        }
      }
    }

    return itemsInfo;
  }

}
