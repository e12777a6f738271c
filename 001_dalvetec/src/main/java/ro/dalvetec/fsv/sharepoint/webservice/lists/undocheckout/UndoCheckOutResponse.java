package ro.dalvetec.fsv.sharepoint.webservice.lists.undocheckout;

import org.w3c.dom.NodeList;

import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.fsv.sharepoint.webservice.WebServiceResponse;
import ro.dalvetec.net.protocol.http.abstraction.xml.DomUtil;

/**
 * SharePoint web response for UndoCheckOutRequest request
 */
public class UndoCheckOutResponse extends WebServiceResponse {

  /**
   * True if file is undo checked-out
   */
  private boolean result = false;

  /**
   * True if response was parsed, false if in this moment response was not parsed
   */
  private boolean parsed = false;

  /**
   * @return True if and only if file is undo checked-out
   */
  public boolean isUndoCheckedOut(){
    // Parses at most once: once a document exists, the outcome is cached in result and later calls
    // skip the DOM search. With no document, nothing is marked parsed, so a later call tries
    // again.
    if (!parsed && this.document != null) {

        NodeList undoCheckOutResultNodeList =
            DomUtil.findElementsNS(this.document.getDocumentElement(),
                "UndoCheckOutResult",
                "http://schemas.microsoft.com/sharepoint/soap/");

        if (undoCheckOutResultNodeList != null && undoCheckOutResultNodeList.getLength() > 0) {
          String value = BasicXmlUtil.getAllText(undoCheckOutResultNodeList.item(0));
          if (value != null) {
            // Only the first UndoCheckOutResult counts; trimmed text other than "true" (any case)
            // gives false.
            result = Boolean.valueOf(value.trim());
          }
        }

        parsed = true;
      }

      return result;
  }

}
