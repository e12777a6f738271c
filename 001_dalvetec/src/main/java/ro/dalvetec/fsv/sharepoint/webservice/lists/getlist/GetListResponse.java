/*
 * Reads the list metadata out of the SOAP reply held in the inherited document field, binding the
 * first List element to AdvancedListInfo with JAXB; nothing is cached, so each call repeats the
 * lookup and binding.
 */
package ro.dalvetec.fsv.sharepoint.webservice.lists.getlist;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import ro.dalvetec.fsv.sharepoint.webservice.WebServiceResponse;
import ro.dalvetec.fsv.sharepoint.webservice.lists.AdvancedListInfo;

/**
 * SharePoint response for the GetList request.
 */
public class GetListResponse extends WebServiceResponse {
  
  /**
   * Logger for logging.
   */
  private static final Logger LOGGER = LoggerFactory.getLogger(GetListResponse.class.getName());

  /**
   * Get parsed list info.
   * @return The parsed list info.
   */
  public AdvancedListInfo getListInfo() {
    AdvancedListInfo listInfo = null;
    
    if(document != null) {
      // The lookup is by plain tag name, ignoring namespaces, and it searches the whole document
      // in order, so only the first List element found is bound.
      NodeList listNodes = document.getElementsByTagName("List");
      if(listNodes != null && listNodes.getLength() > 0) {
        try {
          Node listNode = listNodes.item(0);
          JAXBContext context = JAXBContext.newInstance(AdvancedListInfo.class);
          Unmarshaller unmarshaller = context.createUnmarshaller();
          listInfo = (AdvancedListInfo) unmarshaller.unmarshal(listNode);
        } catch (JAXBException e) {
          // A binding failure is logged and null is returned, the same result as a missing
          // document or List element.
          LOGGER.info("Could not unmarshall response!", e);
        }
      }
    }
    
    return listInfo;
  }

}
