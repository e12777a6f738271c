package ro.dalvetec.fsv.sharepoint.webservice;

import java.io.IOException;
import java.io.StringWriter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;

import ro.dalvetec.basic.net.http.HttpException;
import ro.dalvetec.exml.editor.xmleditor.prettyprint.PrettyPrinter;

/**
 * Base class for all WebService actions responses, that need to be executed on
 * the SharePoint side.
 * 
 *
 */
public class WebServiceResponse implements SharePointWebServiceConstants
{
	private static final Logger LOG = LoggerFactory.getLogger(WebServiceResponse.class.getName());
	protected Document document = null;
	private String errorMessage = null;
	
	/**
	 * Parses the provided string as XML.
	 * @param content The content to be parsed as XML.
	 */
	public void parseResponse(String content) {
		// The document is kept even when a fault is found. errorMessage is set here but never
		// cleared, so a body that is not XML leaves it null.
		document = SoapFaultParser.parseDocument(content);
		
		if(document != null) {
			String msg = SoapFaultParser.getFaultMessage(document);
			
			if(msg != null) {
				setErrorMessage(msg);
			}
		}
	}
	
	/**
	 * Sets the error message.
	 * @param msg The error message.
	 */
	private void setErrorMessage(String msg) {
		this.errorMessage = msg;
	}
	
	/**
	 * Extra page handler for various types of HTTP error codes, 
	 * that need to be translated into WebService's error message.
	 * @param e The HTTP exception.
	 */
	protected void handleHttpException(HttpException e) {
		String content = e.getReason();
		
		// With an empty reason, the exception message is used instead.
		if(content == null || content.isEmpty()) {
			setErrorMessage(e.getMessage());
			return;
		}
		
		String msg = null;
		// Only text containing '<' is tried as XML. If it does not parse or holds no fault, the
		// raw reason becomes the message.
		if(content.indexOf('<') != -1) {
			Document doc = SoapFaultParser.parseDocument(content);
			if (doc != null) {
				msg = SoapFaultParser.getFaultMessage(doc);
			}
		}
		
		if (msg == null) {
			msg = content;
		}
		
		setErrorMessage(msg);
	}
	
	/**
	 * Generic Exception handler method.
	 * @param ex The Exception to parse.
	 */
	protected void handleException(Exception ex) {
		// The message may be null, which leaves getErrorMessage returning null.
		setErrorMessage(ex.getMessage());
	}
	
	/**
	 * Returns the error message.
	 * @return The error message.
	 */
	public String getErrorMessage() {
		return errorMessage;
	}
	
	/**
	 * Pretty prints the document if present.
	 */
	public void printResponse() {
		LOG.info("Web Service Response: --> " + this.getClass().getName());
		
		if (document != null) {
			
			try {
				StringWriter strWriter = new StringWriter();
				PrettyPrinter.prettyPrintElement(document.getDocumentElement(), strWriter);
				LOG.info("\n" + strWriter.toString());
			} catch (IOException e) {
				LOG.info("Pretty print ex: " + e, e);
			}
		} else {
			LOG.info("Null document!");
		}
		
		LOG.info("--------------- END ------------------");
	}
}
