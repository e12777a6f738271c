package ro.dalvetec.fsv.sharepoint.webservice.copy.copyintoitems;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import ro.dalvetec.fsv.sharepoint.webservice.WebServiceResponse;

/**
 * CopyIntoItems web service response.
 */
public class CopyIntoItemsResponse extends WebServiceResponse {
	
  private static final Logger logger = LoggerFactory.getLogger(CopyIntoItemsResponse.class.getName());

	/**
	 * Constructs the result by parsing the XML document received
	 * as response from the web server.
	 * 
	 * @return Copy result.
	 */
	public CopyResult getCopyResult() {
	  // Returns null when there is no document, no CopyResult element, or unmarshalling fails; the
	  // failure is logged only at debug level.
	  CopyResult result = null;
	  
		if (document != null) {
			// getElementsByTagName compares the full tag name, so a prefixed CopyResult is not
			// found. Only the first match in document order is unmarshalled.
			NodeList nodes = document.getElementsByTagName("CopyResult");
			
			if (nodes != null && nodes.getLength() > 0) {
				Node node = nodes.item(0);
				
        try {
          JAXBContext context = JAXBContext.newInstance(CopyResult.class);
          Unmarshaller unmarshaller = context.createUnmarshaller();
          
          // This will read the XML according to the configuration of the CopyResult class
          // and create a new object to represent it containing all the data.
          result = (CopyResult) unmarshaller.unmarshal(node);
        } catch (JAXBException jaxbe) {
          if (logger.isDebugEnabled()) {
            logger.debug("Could not unmarshall response!", jaxbe);
          }
        }
      }
		}
		
		return result;
	}
}
