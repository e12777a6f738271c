/*
 * Turns the reply to a GetListAndView call into a ListAndViewInfo by finding the first ListAndView
 * element in the inherited response document and unmarshalling it with JAXB. A missing document, a
 * missing element or an unmarshalling error each leave the result null.
 */
package ro.dalvetec.fsv.sharepoint.webservice.lists.listandview;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import ro.dalvetec.fsv.sharepoint.webservice.WebServiceResponse;

public class GetListAndViewResponse extends WebServiceResponse
{
  private static final Logger logger =
      LoggerFactory.getLogger(GetListAndViewResponse.class.getName());
  
  public ListAndViewInfo parseListAndView()
  {
    ListAndViewInfo result = null;
    
    if (document != null) {
      // Matches on the element's qualified tag name across the whole document, without checking
      // its namespace URI.
      NodeList listAndViewInfoList =
          document.getElementsByTagName("ListAndView");
      
      if ((listAndViewInfoList != null) && (listAndViewInfoList.getLength() > 0)) {
        Node listAndViewInfoNode = listAndViewInfoList.item(0);
        
        JAXBContext context;
        try {
          context = JAXBContext.newInstance(ListAndViewInfo.class);
          Unmarshaller unmarshaller = context.createUnmarshaller();
          result = (ListAndViewInfo) unmarshaller.unmarshal(listAndViewInfoNode);
        } catch (JAXBException e) {
          // The failure is logged at info level and the method falls through to return null.
          logger.info("Could not unmarshall response!", e);
        }
      }
    }
    
    return result;
  }
}
