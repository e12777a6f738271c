/*
 * Builds the SOAP request for the Copy service's GetItem action. The constructor keeps the item
 * URL, getBody wraps it in a SOAP envelope, and createResponse gives the GetItemResponse object
 * that reads the reply.
 */
package ro.dalvetec.fsv.sharepoint.webservice.copy.getitem;

import java.net.URL;

import ro.dalvetec.fsv.sharepoint.webservice.copy.CopyServiceBase;

/**
 * GetItem web service request.
 */
public class GetItemRequest extends CopyServiceBase<GetItemResponse> {
  
  private final String itemUrl;
  
  /**
   * Constructor.
   * 
   * @param baseUrl URL used to construct the request.
   * @param url     URL of the item to get
   */
  public GetItemRequest(URL baseUrl, String url) {
    super(baseUrl, "GetItem");
    itemUrl = url;
  }

  @Override
  public String getBody() {
    StringBuilder builder = new StringBuilder();

    builder.append("<soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\">\r\n")
      .append("  <soap:Body>\r\n")
      .append("    <GetItem xmlns=\"").append("http://schemas.microsoft.com/sharepoint/soap/").append("\">\r\n")
      .append("      <Url>").append(itemUrl.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")).append("</Url>\r\n")
      .append("    </GetItem>\r\n")
      .append("  </soap:Body>\r\n")
      .append("</soap:Envelope>\r\n");

    return builder.toString();
  }

  @Override
  public GetItemResponse createResponse() {
    return new GetItemResponse();
  }

}
