package ro.dalvetec.fsv.sharepoint.webservice.lists.getlist;

import java.net.URL;

import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.fsv.sharepoint.webservice.lists.ListServiceBase;

/**
 * SOAP request for Sharepoint online retrieval for a list. 
 */
public class GetListRequest extends ListServiceBase<GetListResponse> {
  
  /**
   * The name of the list from which to retrieve the metadata.
   */
  private final String listName;
  
  /**
   * Constructor.
   * @param listName The name of the list from which to retrieve the ListProperties metadata.
   */
  public GetListRequest(URL sharePointOnlineUrl, String listName) {
    super(sharePointOnlineUrl, "GetList");
    this.listName = listName;
  }
  
  @Override
  public String getBody() {
    StringBuilder xml = new StringBuilder();
    // SOAP 1.2 envelope (2003/05 namespace) with LF line ends and no trailing newline; ns0 is
    // bound to the SharePoint SOAP namespace.
    xml.append("<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://www.w3.org/2003/05/soap-envelope\"\n");
    xml.append("    xmlns:ns0=\"").append("http://schemas.microsoft.com/sharepoint/soap/").append("\">\n");
    xml.append("    <SOAP-ENV:Header/>\n");
    xml.append("    <SOAP-ENV:Body>\n");
    xml.append("        <ns0:GetList>\n");
    // listName is escaped, as it may hold characters such as '&' that XML text cannot.
    xml.append("            <ns0:listName>").append(BasicXmlUtil.escapeXMLText(listName)).append("</ns0:listName>\n");
    xml.append("        </ns0:GetList>\n");
    xml.append("    </SOAP-ENV:Body>\n");
    xml.append("</SOAP-ENV:Envelope>");
    return xml.toString();
  }

  @Override
  public GetListResponse createResponse() {
    return new GetListResponse();
  }

}
