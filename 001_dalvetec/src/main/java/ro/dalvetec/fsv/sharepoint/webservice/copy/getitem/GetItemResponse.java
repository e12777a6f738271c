package ro.dalvetec.fsv.sharepoint.webservice.copy.getitem;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import ro.dalvetec.fsv.sharepoint.webservice.WebServiceResponse;
import ro.dalvetec.net.protocol.http.abstraction.xml.DomUtil;

/**
 * GetItem web service response.
 */
public class GetItemResponse extends WebServiceResponse {
  
  private String checkedOutTo = null;
  /**
   * Set once a document has been scanned, even when nothing matched, so later calls return the
   * cached value without rescanning. A null document leaves it false, so a later call still
   * parses.
   */
  private boolean parsed = false;
  
  /**
   * Looks for a FieldInformation node whose "DisplayName" is "Checked Out To"
   * and returns the part of its "Value" attribute that follows the first
   * # symbol, if that part is not empty.
   * 
   * @return String that represents the user to whom the document is checked out to
   * 				or null if it could not be determined.
   */
	public String getCheckedOutTo() {
		
	  // Only if we never parsed the response, we 
	  // will construct the result, otherwise
	  // we will return a cached result
	  
		if (!this.parsed && document != null) {
		  
		  NodeList itemNodes = DomUtil.findElementsNS(document.getDocumentElement(), "FieldInformation", "http://schemas.microsoft.com/sharepoint/soap/");
			   
			if (itemNodes != null && itemNodes.getLength() > 0) {
        for (int i = 0; i < itemNodes.getLength(); i++) {
          Node node = itemNodes.item(i);
          
          if (node instanceof Element) {
            Element fieldInformationNode = (Element) node;
           
            String displayName = fieldInformationNode.getAttribute("DisplayName");
            
            // The loop does not stop at a match, so the last matching FieldInformation element
            // decides the result.
            if ("Checked Out To".equals(displayName)) {
              String value = fieldInformationNode.getAttribute("Value");
              
              if (value != null && !value.trim().isEmpty()) {
                // Only the text after the first '#' is kept, e.g. "7;#user1" gives "user1". A
                // value without '#', or with only blanks after it, leaves the result null.
                int indexOf = value.indexOf('#');
                
                if (indexOf != -1) {
                  String checkedOutToUser = value.substring(indexOf + 1).trim();
                  
                  if (!checkedOutToUser.isEmpty()) {
                    checkedOutTo = checkedOutToUser;
                  }
                }
              }
            }
          }
        }
			   
			}
			
			this.parsed = true;
		}
		
		return checkedOutTo;
	}
}
