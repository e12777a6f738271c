package ro.dalvetec.fsv.sharepoint.webservice;

import java.io.StringReader;
import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.exml.editor.xmleditor.prettyprint.PrettyPrintException2;
import ro.dalvetec.exml.editor.xmleditor.prettyprint.PrettyPrinter;

/**
 * Base abstract class for all Web Service actions that need to be executed on 
 * the SharePoint side.
 * 
 *
 * @param <R> A sub class of WebServiceResponse.
 */
public abstract class BaseWebServiceAction<R extends WebServiceResponse> implements WebServiceAction<R>, SharePointWebServiceConstants
{
	private static final Logger LOG = LoggerFactory.getLogger(BaseWebServiceAction.class.getName());

	private URL url = null;
	private String soapAction;
	
	/**
	 * The SOAP action is always ACTION_NAME_PREFIX plus actionName. The URL stays null when
	 * baseUrl or endPoint is null or they cannot be combined, and that failure is only logged at
	 * debug level.
	 */
	public BaseWebServiceAction(URL baseUrl, String endPoint, String actionName) {
		soapAction = ACTION_NAME_PREFIX + actionName;
		 
		if(baseUrl != null && endPoint != null) {
			try {
				// Resolved as a relative reference, so an endPoint starting with "/" replaces the
				// whole path of baseUrl.
				url = new URL(baseUrl, endPoint);
			} catch (Exception e) {
				if(LOG.isDebugEnabled()) {
					LOG.debug("Could not create the Web Service URL: " + URLUtil.filterPasswords(String.valueOf(baseUrl)) + "/"+ endPoint, e);
				}
			}
		}
	}
	
	public URL getUrl() {
		return url;
	}
	
	public String getSoapAction() {
		return soapAction;
	}

	public String getContentType() {
		return "text/xml; charset=utf-8";
	}
	
	/**
	 * Logs the SOAP action name and the request body.
	 */
	public void logRequest() {
		String req = this.getBody();
		
		// Hide the password of a UsernameToken before logging.
		if (req != null) {
			// This pattern must match the o:Password element written by UsernameTokenRequest, or
			// the password reaches the log.
			req = req.replaceAll("(?s)<o:Password>.*?</o:Password>", "<o:Password>***</o:Password>");
		}
		
		try {
			req = PrettyPrinter.prettyPrint(new StringReader(req), "fake");
		} catch (PrettyPrintException2 e) {
			//Do nothing in this instance, looks like is not XML.
		}
		
		LOG.info(" -- WEB SERVICE ACTION LOG -- ");
		
		LOG.info("ACTION NAME: '" + getSoapAction() + "'");
		LOG.info(" ACTION REQUEST: \n" + req + "\n --------");
	}
}
