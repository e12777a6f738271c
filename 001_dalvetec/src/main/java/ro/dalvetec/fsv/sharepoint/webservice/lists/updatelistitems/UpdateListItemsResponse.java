/*
 * Reads the Results element from an UpdateListItems reply and unmarshals it into an
 * UpdateResultsInfo with JAXB. Unlike the other list responses, it passes the SharePoint SOAP
 * namespace URI to DomUtil.getElementsByTagNameNS, starting from the document element.
 */
package ro.dalvetec.fsv.sharepoint.webservice.lists.updatelistitems;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import ro.dalvetec.fsv.sharepoint.webservice.WebServiceResponse;
import ro.dalvetec.net.protocol.http.abstraction.xml.DomUtil;

public class UpdateListItemsResponse
    extends WebServiceResponse
{
  private static final Logger logger =
      LoggerFactory.getLogger(UpdateListItemsResponse.class.getName());
  
  /**
   * Holds the last successful parse, so a later call that finds nothing or fails to unmarshal
   * returns this earlier value instead of null.
   */
  private UpdateResultsInfo results = null;
  
  public UpdateResultsInfo parseResults()
  {
    if (document != null) {
      NodeList resultsList = DomUtil.getElementsByTagNameNS(
          document.getDocumentElement(),
          "Results",
          "http://schemas.microsoft.com/sharepoint/soap/");
      
      if ((resultsList != null) && (resultsList.getLength() > 0)) {
        Node resultsNode = resultsList.item(0);
        
        JAXBContext context;
        try {
          context = JAXBContext.newInstance(UpdateResultsInfo.class);
          Unmarshaller unmarshaller = context.createUnmarshaller();
          results = (UpdateResultsInfo) unmarshaller.unmarshal(resultsNode);
        } catch (JAXBException e) {
          if (logger.isDebugEnabled()) {
            // Failures are visible only when debug logging is enabled.
            logger.debug("Could not unmarshall response!", e);
          }
        }
      }
    }
    
    return results;
  }
}
