package ro.dalvetec.fsv.sharepoint.webservice.views.getviewcollection;

import java.net.URL;

import ro.dalvetec.fsv.sharepoint.webservice.views.ViewsService;

/**
 * Web service request to retrieve information about the views
 * created for the given list.
 * 
 */
public class GetViewCollectionRequest extends ViewsService<GetViewCollectionResponse> {
	
	/**
	 * Request to retrieve information about the views for the given
	 * list.
	 * 
	 * @param host The HOST server.
	 * @param listName The name of the list for which we need the views.
	 */
	public GetViewCollectionRequest(URL host, String listName) {
		// Sent as the operation name to the views service. It must agree with the
		// ns0:GetViewCollection element written in the body.
		super(host, "GetViewCollection");
		this.listName = listName;
	}

	/**
	 * The name of the list.
	 */
	private String listName;
	
	@Override
	public String getBody() {
		final StringBuilder builder = new StringBuilder();
		// The envelope binds ns0 to the SharePoint SOAP namespace. The operation element and its
		// listName child must be in that namespace.
		builder.append("<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\"\r\n");
        builder.append("    xmlns:ns0=\"http://schemas.microsoft.com/sharepoint/soap/\">\r\n");
        builder.append("    <SOAP-ENV:Header/>\r\n");
        builder.append("    <SOAP-ENV:Body>\r\n");
        builder.append("        <ns0:GetViewCollection>\r\n");
        builder.append("            <ns0:listName>");
        // Escaped because the name is embedded as element text; "A<B" is sent as "A&lt;B".
        builder.append(escapeXml(listName));
        builder.append("</ns0:listName>\r\n");
        builder.append("        </ns0:GetViewCollection>\r\n");
        builder.append("    </SOAP-ENV:Body>\r\n");
        builder.append("</SOAP-ENV:Envelope>");
		return builder.toString();
	}
	
	@Override
	public GetViewCollectionResponse createResponse() {
		return new GetViewCollectionResponse();
	}
}
