package ro.dalvetec.fsv.sharepoint.webservice.views.getview;

import java.net.URL;

import ro.dalvetec.fsv.sharepoint.webservice.views.ViewsService;

/**
 * Invokes a SharePoint GetView web service.
 * 
 */
public class GetViewRequest extends ViewsService<GetViewResponse> {
  /**
   * Get view request constructor.
   * 
   * @param host The server HOST.
   * @param listName The list name.
   * @param viewName The view name.
   */
  public GetViewRequest(URL host, String listName, String viewName) {
    // Sent as the operation name to the views service. It must agree with the ns0:GetView element
    // written in the body.
    super(host, "GetView");
    this.listName = listName;
    this.viewName = viewName;
  }

  /**
   * The list name.
   */
  private String listName;

  /**
   * The view name.
   */
  private String viewName;

  /**
   * The envelope binds ns0 to the SharePoint SOAP namespace. The operation element and its
   * listName and viewName children must be in that namespace.
   */
  @Override
  public String getBody() {
    final StringBuilder builder = new StringBuilder();
    builder.append("<SOAP-ENV:Envelope\r\n");
    builder.append("    xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\"\r\n");
    builder.append("    xmlns:ns0=\"http://schemas.microsoft.com/sharepoint/soap/\">\r\n");
    builder.append("    <SOAP-ENV:Header/>\r\n");
    builder.append("    <SOAP-ENV:Body>\r\n");
    builder.append("        <ns0:GetView>\r\n");
    builder.append("            <ns0:listName>");
    // Escaped because both names are embedded as element text; "A<B" is sent as "A&lt;B".
    builder.append(escapeXml(listName));
    builder.append("</ns0:listName>\r\n");
    builder.append("            <ns0:viewName>");
    builder.append(escapeXml(viewName));
    builder.append("</ns0:viewName>\r\n");
    builder.append("        </ns0:GetView>\r\n");
    builder.append("    </SOAP-ENV:Body>\r\n");
    builder.append("</SOAP-ENV:Envelope>");
    return builder.toString();
  }

  @Override
  public GetViewResponse createResponse() {
    return new GetViewResponse();
  }
}
