package ro.dalvetec.fsv.sharepoint.webservice.lists.undocheckout;

import java.net.URL;

import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.fsv.sharepoint.webservice.lists.ListServiceBase;

/**
 * SOAP request for Sharepoint to undo the check-out of a file.
 */
public class UndoCheckOutRequest extends ListServiceBase<UndoCheckOutResponse> {

  /**
   * The path of the file whose operation(check-out status)  
   * is to be undone.
   */
  private final String pageUrl;
  
  /**
   * Constructor.
   *
   * @param pageUrl The path of the file whose operation(check-out status)  
   *  is to be undone.
   */
  public UndoCheckOutRequest(URL sharePointOnlineUrl, String pageUrl) {
    // The operation name matches the UndoCheckOut element written in getBody.
    super(sharePointOnlineUrl, "UndoCheckOut");
    this.pageUrl = pageUrl;
  }
  
  @Override
  public String getBody() {
    StringBuilder xml = new StringBuilder();
	    
    // SOAP 1.1 envelope with CRLF line ends. The default namespace declared on UndoCheckOut also
    // applies to pageUrl.
    xml.append("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">\r\n");
    xml.append("  <soap:Header/>\r\n");
    xml.append("  <soap:Body>\r\n");
    xml.append("    <UndoCheckOut xmlns=\"").append("http://schemas.microsoft.com/sharepoint/soap/").append("\">\r\n");
    // pageUrl is escaped, as it may hold characters such as '&' that XML text cannot.
    xml.append("      <pageUrl>").append(BasicXmlUtil.escape(pageUrl)).append("</pageUrl>\r\n");
    xml.append("    </UndoCheckOut>\r\n");
    xml.append("  </soap:Body>\r\n");
    xml.append("</soap:Envelope>\r\n");
    return xml.toString();	    
  }
  
  @Override
  public UndoCheckOutResponse createResponse() {
	  return new UndoCheckOutResponse();
  }	
  
}
