package ro.dalvetec.fsv.sharepoint.webservice.copy.copyintoitems;

import java.net.URL;

import ro.dalvetec.basic.util.Base64Encoder;
import ro.dalvetec.basic.util.StringUtil;
import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.fsv.sharepoint.webservice.copy.CopyServiceBase;

/**
 * CopyIntoItems web service request.
 */
public class CopyIntoItemsRequest extends CopyServiceBase<CopyIntoItemsResponse> {
	
	private final String destinationUrl;
	/**
	 * Kept by reference, not copied, so changes the caller makes before getBody appear in the
	 * body. Null means an empty Stream element.
	 */
	private final byte[] content;
	
	/**
	 * Constructor.
	 * 
	 * @param baseUrl 			URL used to construct the request.
	 * @param destinationUrl 	URL to create on the web server
	 * @param content 			Content of the file to create.
	 */
	public CopyIntoItemsRequest(URL baseUrl, String destinationUrl, String content) {
		// Text is turned into UTF-8 bytes first; a null string stays null rather than becoming an
		// empty array.
		this(baseUrl, destinationUrl, (content != null) ? StringUtil.convertStringToByteArray(content, "UTF8") : null);
	}	

	/**
	 * Constructor.
	 * 
	 * @param baseUrl 			URL used to construct the request.
	 * @param destinationUrl 	URL to create on the web server
	 * @param content 			Content of the file to create.
	 */
	public CopyIntoItemsRequest(URL baseUrl, String destinationUrl, byte[] content) {
		// The action name must match the CopyIntoItems element that getBody places in the SOAP
		// body.
		super(baseUrl, "CopyIntoItems");
		this.destinationUrl = destinationUrl;
		this.content = content;
	}

	@Override
	public String getBody() {
		StringBuilder builder = new StringBuilder();
		
		// SOAP 1.2 envelope; every CopyIntoItems element uses the ns0 prefix bound to the
		// SharePoint SOAP namespace, and exactly one destination URL is sent.
		builder.append("<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://www.w3.org/2003/05/soap-envelope\"\n")
		       .append("    xmlns:ns0=\"").append("http://schemas.microsoft.com/sharepoint/soap/").append("\">\n")
		       .append("    <SOAP-ENV:Header/>\n")
		       .append("    <SOAP-ENV:Body>\n")
		       .append("        <ns0:CopyIntoItems>\n")
		       .append("            <ns0:SourceUrl>").append("http://fakeurl/").append("</ns0:SourceUrl>\n")
		       .append("            <ns0:DestinationUrls>\n")
		       .append("                <ns0:string>").append(BasicXmlUtil.escapeXMLText(destinationUrl)).append("</ns0:string>\n")
		       .append("            </ns0:DestinationUrls>\n")
		       .append("            <ns0:Fields/>\n")
		       .append("            <ns0:Stream>");
		// Null content yields an empty Stream element instead of failing. Base64 turns every 3
		// bytes into 4 characters.
		if(content != null) {
		  builder.append(Base64Encoder.encode(content));
		}       
        builder.append("</ns0:Stream>\n")
		       .append("        </ns0:CopyIntoItems>\n")
		       .append("    </SOAP-ENV:Body>\n")
		       .append("</SOAP-ENV:Envelope>");

		return builder.toString();
	}

	@Override
	public CopyIntoItemsResponse createResponse() {
		return new CopyIntoItemsResponse();
	}

}
