package ro.dalvetec.fsv.sharepoint.webservice;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.net.http.HttpException;
import ro.dalvetec.net.protocol.http.ByteArrayRequestBody;
import ro.dalvetec.net.protocol.http.abstraction.HttpConnection;
import ro.dalvetec.net.protocol.http.abstraction.HttpMethod;

/**
 * Helper API to execute/invoke a WebService action.
 * 
 *
 */
public class WebServiceInvoker
{
	private static final Logger LOG = LoggerFactory.getLogger(WebServiceInvoker.class.getName());

	/**
	 * Executes a Web Service action.
	 * @param con The entry connection.
	 * @param action The action to execute.
	 * @return The response associated with the action provided.
	 */
	public static <R extends WebServiceResponse> R invoke(HttpConnection con, WebServiceAction<R> action) 
	{
		// A new response is made for every call. Exceptions never leave this method; failures are
		// recorded on the response instead.
		R response = action.createResponse();

		try {
			// Header names and values pair up by index. The body is encoded as UTF-8, matching the
			// charset of the base content type.
			response.parseResponse(con.execute(
					con.getClientSettings(),
					HttpMethod.POST, 
					action.getUrl(), 
					new ByteArrayRequestBody(action.getBody().getBytes("UTF-8")), 
					null, 
					true, 
					Arrays.asList("SOAPAction", "Content-Type"), 
					Arrays.asList(action.getSoapAction(), action.getContentType())).getBodyAsString());
		} catch (HttpException ex) {
			// This handler comes before the generic one so that an HTTP error body still gets its
			// SOAP fault parsed.
			response.handleHttpException(ex);
			
			if(LOG.isDebugEnabled()) {
				LOG.debug("Could not execute Web Service action: " + action.getSoapAction(), ex);
			}
		} catch (Exception ex) {
			response.handleException(ex);
			
			if(LOG.isDebugEnabled()) {
				LOG.debug("Could not execute Web Service action: " + action.getSoapAction(), ex);
			}
		}
		
		return response;
	}
}
