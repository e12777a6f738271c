package ro.dalvetec.fsv.sharepoint.webservice;

import java.net.URL;

/**
 * Generic interface of an Web Service action, the public usage methods.
 *
 * @param <R> A subclass of WebServiceResponse.
 */
public interface WebServiceAction<R extends WebServiceResponse>
{
	/**
	 * WebServiceInvoker sends these as the SOAPAction header, target URL, request body and
	 * Content-Type.
	 */
	String getSoapAction();
	URL getUrl();
	String getBody();
	R createResponse();
	String getContentType();
}
