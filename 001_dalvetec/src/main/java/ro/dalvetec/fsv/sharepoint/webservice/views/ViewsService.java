package ro.dalvetec.fsv.sharepoint.webservice.views;

import java.net.URL;

import ro.dalvetec.fsv.sharepoint.webservice.BaseWebServiceAction;
import ro.dalvetec.fsv.sharepoint.webservice.WebServiceResponse;

/**
 * Base web service for the views web service;
 * 
 */
public abstract class ViewsService<R extends WebServiceResponse> extends BaseWebServiceAction<R>{
	/**
	 * Constructor
	 * 
	 * @param host The server host URL.
	 * @param operation The operation name.
	 */
	public ViewsService(
			URL host,
			String operation) {
		// Every views operation is sent to the same service path relative to the host; subclasses
		// only supply the operation name.
		super(host, "_vti_bin/views.asmx", operation);
	}

	/**
	 * Escapes the XML special characters of a value inserted in the request body.
	 * 
	 * @param value The value, can be {@code null}.
	 * @return The escaped value, {@code null} for a {@code null} value.
	 */
	protected static String escapeXml(String value) {
		if (value == null) {
			return null;
		}
		// Ampersand, angle brackets and both quote kinds become entity references, so "A&B" is
		// sent as "A&amp;B" and cannot open or close an element. The capacity is only a starting
		// size.
		StringBuilder escaped = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char ch = value.charAt(i);
			switch (ch) {
			case '&':
				escaped.append("&amp;");
				break;
			case '<':
				escaped.append("&lt;");
				break;
			case '>':
				escaped.append("&gt;");
				break;
			case '"':
				escaped.append("&quot;");
				break;
			case '\'':
				escaped.append("&apos;");
				break;
			default:
				escaped.append(ch);
			}
		}
		return escaped.toString();
	}
}
