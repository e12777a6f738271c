package ro.dalvetec.fsv.sharepoint.webservice.lists.checkoutfile;

import org.w3c.dom.NodeList;

import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.fsv.sharepoint.webservice.WebServiceResponse;
import ro.dalvetec.net.protocol.http.abstraction.xml.DomUtil;

/**
 * SharePoint web response for checkoutfile request.
 */
public class CheckOutFileResponse extends WebServiceResponse {


  
  /**
   * True if file is checked out
   */
  private boolean checkedOut = false;

  /**
   * True if response was parsed, false if in this moment response was not parsed
   */
  private boolean parsed = false;
  
  /**
   * @return True if and only if file is checked out
   */
  public boolean isCheckedOut(){
    // Parses at most once when a document exists and then returns the cached flag. Without a
    // document it returns false and tries again on the next call.
    if (!parsed && this.document != null) {

      NodeList checkOutFileResult = 
          DomUtil.findElementsNS(this.document.getDocumentElement(),
              "CheckOutFileResult",
              "http://schemas.microsoft.com/sharepoint/soap/");

      if (checkOutFileResult != null && checkOutFileResult.getLength() > 0) {
        String nodeValue = BasicXmlUtil.getAllText(checkOutFileResult.item(0));
        if (nodeValue != null) {
          // Only trimmed text equal to "true", ignoring case, gives true.
          checkedOut = Boolean.valueOf(nodeValue.trim());
        }
      }

      parsed = true;
    }

    return checkedOut;
  }
	  
}
