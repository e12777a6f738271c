package ro.dalvetec.fsv.sharepoint.webservice.lists.checkinfile;

import org.w3c.dom.NodeList;

import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.fsv.sharepoint.webservice.WebServiceResponse;
import ro.dalvetec.net.protocol.http.abstraction.xml.DomUtil;

/**
 * SharePoint web response for checkinfile request.
 */
public class CheckInFileResponse extends WebServiceResponse {
  
  /**
   * True if file is checked in
   */
  private boolean checkedIn = false;
  
  /**
   * True if response was parsed, false if in this moment response was not parsed
   */
  private boolean parsed = false;
  
  /**
   * @return True if and only if file is checked in
   */
  public boolean isCheckedIn(){
    // Parses at most once when a document exists and returns the cached value afterwards. The
    // first CheckInFileResponse element in the SharePoint namespace supplies the text.
    if (!parsed && this.document != null) {

      NodeList checkedInFileResponse = 
          DomUtil.findElementsNS(this.document.getDocumentElement(),
              "CheckInFileResponse",
              "http://schemas.microsoft.com/sharepoint/soap/");

      if (checkedInFileResponse != null && checkedInFileResponse.getLength() > 0) {
        String nodeValue = BasicXmlUtil.getAllText(checkedInFileResponse.item(0));
        if (nodeValue != null) {
          // Only trimmed text equal to "true", ignoring case, gives true.
          checkedIn = Boolean.valueOf(nodeValue.trim());
        }
      }

      parsed = true;
    }

    return checkedIn;
  }
}
