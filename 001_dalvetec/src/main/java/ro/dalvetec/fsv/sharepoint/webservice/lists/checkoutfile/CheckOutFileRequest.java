package ro.dalvetec.fsv.sharepoint.webservice.lists.checkoutfile;

import java.net.URL;

import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.fsv.sharepoint.webservice.lists.ListServiceBase;

/**
 * SOAP request for Sharepoint for check out file web site request.
 *
 */
public class CheckOutFileRequest extends ListServiceBase<CheckOutFileResponse> {

  /**
   * The pageUrl holds the path of the file to be checked out; that is, its URL and filename.
   */
  private final String pageUrl;
  
  /**
   * Constructor.
   *
   * @param pageUrl The path of the file to be checked out; that is, its URL and filename
   */
  public CheckOutFileRequest(URL sharePointOnlineUrl, String pageUrl) {
    super(sharePointOnlineUrl, "CheckOutFile");
    this.pageUrl = pageUrl;
  }
  
  @Override
  public String getBody() {
    StringBuilder xml = new StringBuilder();
    
    // SOAP 1.1 envelope with CRLF line ends; unlike the other requests here, it has no Header
    // element.
    xml.append("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">\r\n");
    xml.append("  <soap:Body>\r\n");
    xml.append("    <CheckOutFile xmlns=\"").append("http://schemas.microsoft.com/sharepoint/soap/").append("\">\r\n");
    // pageUrl is escaped, as it may hold characters such as '&' that XML text cannot.
    xml.append("      <pageUrl>").append(BasicXmlUtil.escape(pageUrl)).append("</pageUrl>\r\n");
    // checkoutToLocal is always false and lastmodified is always empty; callers cannot set either.
    xml.append("      <checkoutToLocal>false</checkoutToLocal>\r\n");
    xml.append("      <lastmodified></lastmodified>\r\n");          
    xml.append("    </CheckOutFile>\r\n");
    xml.append("  </soap:Body>\r\n");
    xml.append("</soap:Envelope>\r\n");
    
    return xml.toString();
  }
  
  @Override
  public CheckOutFileResponse createResponse() {
    return new CheckOutFileResponse();
  }
}
