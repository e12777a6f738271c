/*
 * Builds the SOAP 1.2 envelope for a GetListAndView call that names one list and, optionally, one
 * view. It also supplies a fresh GetListAndViewResponse to hold the reply.
 */
package ro.dalvetec.fsv.sharepoint.webservice.lists.listandview;

import java.net.URL;

import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.fsv.sharepoint.webservice.lists.ListServiceBase;

public class GetListAndViewRequest
    extends ListServiceBase<GetListAndViewResponse>
{
  private final String listName;
  
  private final String viewName;
  
  public GetListAndViewRequest(
      URL baseUrl,
      String listName,
      String viewName)
  {
    // GetListAndView is the SOAP action handed to ListServiceBase, and it matches the operation
    // element that getBody writes.
    super(baseUrl, "GetListAndView");
    this.listName = listName;
    this.viewName = viewName;
  }
  
  @Override
  public String getBody()
  {
    StringBuilder sb = new StringBuilder();
    
    sb.append("<SOAP-ENV:Envelope\n");
    sb.append("    xmlns:SOAP-ENV=\"http://www.w3.org/2003/05/soap-envelope\"\n");
    sb.append("    xmlns:sp=\"").append("http://schemas.microsoft.com/sharepoint/soap/").append("\">\n");
    
    sb.append("    <SOAP-ENV:Header/>\n");
    sb.append("    <SOAP-ENV:Body>\n");
    sb.append("        <sp:GetListAndView>\n");
    sb.append("            <sp:listName>")
        .append(BasicXmlUtil.escapeXMLText(listName)).append("</sp:listName>\n");
    sb.append("            <sp:viewName>")
        .append(viewName == null ? "" : viewName).append("</sp:viewName>\n");
    sb.append("        </sp:GetListAndView>\n");
    sb.append("    </SOAP-ENV:Body>\n");
    sb.append("</SOAP-ENV:Envelope>\n");
    sb.append("");
    
    return sb.toString();
  }
  
  @Override
  public GetListAndViewResponse createResponse()
  {
    return new GetListAndViewResponse();
  }
}
