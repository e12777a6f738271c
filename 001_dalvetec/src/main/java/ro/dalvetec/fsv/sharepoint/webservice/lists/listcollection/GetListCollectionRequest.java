/*
 * Builds the SOAP envelope for a GetListCollection call, which takes no parameters, and supplies a
 * fresh GetListCollectionResponse for the reply.
 */
package ro.dalvetec.fsv.sharepoint.webservice.lists.listcollection;

import java.net.URL;

import ro.dalvetec.fsv.sharepoint.webservice.lists.ListServiceBase;

public class GetListCollectionRequest
    extends ListServiceBase<GetListCollectionResponse>
{
  public GetListCollectionRequest(URL baseUrl)
  {
    // This action name has to match the operation element written in getBody.
    super(baseUrl, "GetListCollection");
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
    // The operation element is empty because the call takes no arguments, and the sp prefix binds
    // it to the SharePoint SOAP namespace declared above.
    sb.append("        <sp:GetListCollection/>\n");
    sb.append("    </SOAP-ENV:Body>\n");
    sb.append("</SOAP-ENV:Envelope>");
    
    return sb.toString();
  }
  
  @Override
  public GetListCollectionResponse createResponse()
  {
    return new GetListCollectionResponse();
  }
}
