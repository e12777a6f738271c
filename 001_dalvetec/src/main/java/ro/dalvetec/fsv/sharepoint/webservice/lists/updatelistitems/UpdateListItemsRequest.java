/*
 * Builds the SOAP envelope for an UpdateListItems call. The list name becomes escaped element
 * text, and the ListItemUpdates object supplies the batch markup placed inside the updates
 * element. createResponse returns a fresh UpdateListItemsResponse for the reply.
 */
package ro.dalvetec.fsv.sharepoint.webservice.lists.updatelistitems;

import java.net.URL;

import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.fsv.sharepoint.webservice.lists.ListServiceBase;

public class UpdateListItemsRequest
    extends ListServiceBase<UpdateListItemsResponse>
{
  private final String listName;
  
  private final ListItemUpdates updates;
  
  public UpdateListItemsRequest(
      URL baseUrl,
      String listName,
      ListItemUpdates updates)
  {
    super(baseUrl, "UpdateListItems");
    this.listName = listName;
    this.updates = updates;
  }
  
  @Override
  public String getBody()
  {
    StringBuilder sb = new StringBuilder();
    
    sb.append("<SOAP-ENV:Envelope\n");
    sb.append("    xmlns:SOAP-ENV=\"http://www.w3.org/2003/05/soap-envelope\"\n");
    // This request binds the SharePoint SOAP namespace to ns0, while the other list requests use
    // sp; the prefix does not change what the XML means.
    sb.append("    xmlns:ns0=\"").append("http://schemas.microsoft.com/sharepoint/soap/").append("\">\n");
    
    sb.append("    <SOAP-ENV:Header/>\n");
    sb.append("    <SOAP-ENV:Body>\n");
    sb.append("        <ns0:UpdateListItems>\n");
    sb.append("            <ns0:listName>")
        .append(BasicXmlUtil.escapeXMLText(listName)).append("</ns0:listName>\n");
    sb.append("            <ns0:updates>\n")
        .append(updates.toBatchXml()).append("</ns0:updates>\n");
    sb.append("        </ns0:UpdateListItems>\n");
    sb.append("    </SOAP-ENV:Body>\n");
    sb.append("</SOAP-ENV:Envelope>\n");
    
    return sb.toString();
  }
  
  @Override
  public UpdateListItemsResponse createResponse()
  {
    return new UpdateListItemsResponse();
  }
}
