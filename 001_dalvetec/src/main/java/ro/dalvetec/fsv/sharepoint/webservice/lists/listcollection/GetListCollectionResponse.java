/*
 * Extracts a ListCollectionInfo from a GetListCollection reply by finding the first
 * GetListCollectionResult element in the inherited response document and unmarshalling it with
 * JAXB. It returns null when the document or the element is missing or when unmarshalling fails.
 */
package ro.dalvetec.fsv.sharepoint.webservice.lists.listcollection;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import ro.dalvetec.fsv.sharepoint.webservice.WebServiceResponse;

public class GetListCollectionResponse extends WebServiceResponse
{
  private static final Logger logger =
      LoggerFactory.getLogger(GetListCollectionResponse.class.getName());
  
  public ListCollectionInfo parseListCollection()
  {
    ListCollectionInfo result = null;
    
    if (document != null) {
      NodeList listCollectionInfoList =
          document.getElementsByTagName("GetListCollectionResult");
      
      if ((listCollectionInfoList != null) && (listCollectionInfoList.getLength() > 0)) {
        // Only the first match is used, and any further GetListCollectionResult elements are
        // ignored.
        Node listCollectionInfoNode = listCollectionInfoList.item(0);
        
        JAXBContext context;
        try {
          context = JAXBContext.newInstance(ListCollectionInfo.class);
          Unmarshaller unmarshaller = context.createUnmarshaller();
          result = (ListCollectionInfo) unmarshaller.unmarshal(listCollectionInfoNode);
        } catch (JAXBException e) {
          // Errors are logged only at debug level, so unless debug logging is enabled, a failed
          // parse shows up only as a null return.
          if (logger.isDebugEnabled()) {
            logger.debug("Could not unmarshall response!", e);
          }
        }
      }
    }
    
    return result;
  }
}
