package ro.dalvetec.xml.transformer.xproc.calabash;

import com.xmlcalabash.core.XProcException;
import com.xmlcalabash.core.XProcRuntime;
import com.xmlcalabash.model.Step;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.transform.SourceLocator;
import javax.xml.transform.TransformerException;
import javax.xml.transform.sax.SAXSource;

import net.sf.saxon.s9api.Axis;
import net.sf.saxon.s9api.DocumentBuilder;
import net.sf.saxon.s9api.QName;
import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.s9api.XdmNode;
import net.sf.saxon.s9api.XdmSequenceIterator;
import net.sf.saxon.type.ValidationException;

import org.apache.log4j.Logger;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;

import ro.dalvetec.document.DPIDetailedExceptionUtil;
import ro.dalvetec.document.DocumentPositionedInfo;

/**
 * Utility class for XProc.
 */
public class XProcUtils {
  /**
   * Logger.
   */
	private static Logger logger = Logger.getLogger(XProcTransformerImpl.class.getName());
  
  /**
   * Private constructor.
   */
	private XProcUtils() {}

	/**
	 * Processes the error code thrown by XProc in order to convert it to a valid URL that points to
	 * the specific location in the XProc specification.
	 * Code prefixed with XS*, XD*, and XC* are defined in the W3C XProc Specification. 
	 *
  	 * @param errorCode Error code thrown by XProc
  	 * @return URL or <code>null</code>.
	 */
	public static URL processErrorCode(
			net.sf.saxon.s9api.QName errorCode) {
		if(errorCode != null) {
			String code = errorCode.toString();
			// XS0100 gets no specification link, unlike the other XS codes.
			if(!code.equals("XS0100")) {
				try {
					if(code.startsWith("XS") || code.startsWith("XD") || code.startsWith("XC")) {
						// The first letter is dropped for the anchor, e.g. "XD0011" becomes
						// "#err.D0011".
						return new URL("http://www.w3.org/TR/xproc/#err." + code.substring(1));
					}
				} catch (MalformedURLException e1) {
					return null;
				}
			}
		}
		return null;
	}

	/**
	 * Extract as much as possible information from the exception.
	 * 
	 * @param t The throwable.
	 * @param xprocRuntime The XProc runtime.
	 * @param pipelineURI The pipeline URI.
	 * @param asWarning <code>true</code> to create it as warning instead of error.
	 * 
	 * @return The {@link ro.dalvetec.document.DocumentPositionedInfo DPI} with captured data from the exception.
	 */
	public static DocumentPositionedInfo processException(Throwable t, XProcRuntime xprocRuntime, String pipelineURI, boolean asWarning){
		if(logger.isDebugEnabled()){
			logger.debug(t, t);
		}
		
		DocumentPositionedInfo dpi = null;
	  URL additionalInfoURL = null;
		StringBuilder buf = new StringBuilder();

		int line = -1;
		int column = -1;

	  String systemID = pipelineURI;

		boolean otherXProcException = false;
		// Walks to the deepest cause; only the outermost XProcException adds its message and step
		// location, and the root cause is handled below.
		while(t.getCause() != null){
			if(t instanceof XProcException && !otherXProcException){
			
				XProcException xex = (XProcException)t;
				
				Step s = xex.getStep();
	
				buf.append(getXProcExceptionMessage(xex, xprocRuntime));
				
				if(s != null && s.xplFile() != null){
					systemID = s.xplFile();
					// Line comes from the step while column stays -1 unless something deeper
					// supplies one.
					line = s.xplLine();
				}
				
				otherXProcException = true;
			}
			t = t.getCause();
			
		}
		
		SourceLocator locator = null;
    if(t instanceof com.xmlcalabash.core.XProcException){
    	XProcException xex = (XProcException)t;
    	
    	// When an outer XProcException already supplied code text, only the plain message is added
    	// to avoid repeating it.
    	if(otherXProcException || xex.getErrorCode() == null){
    		buf.append(xex.getMessage());
    	}else{
    		buf.append(getXProcExceptionMessage(xex, xprocRuntime));
    	}
    	
    	locator = xex.getLocator();
    	
      // Get code URL.
      additionalInfoURL = processErrorCode(xex.getErrorCode());
    }else if(t instanceof javax.xml.transform.TransformerException){
      TransformerException tce = (TransformerException)t;
      locator = tce.getLocator();
      buf.append(' ').append(tce.getMessage());
    } else if(t instanceof SaxonApiException) {
      SaxonApiException sae = (SaxonApiException)t;
      if(sae.getCause() instanceof TransformerException) {
        TransformerException tce = (TransformerException)sae.getCause();
        locator = tce.getLocator();
      }
      buf.append(' ').append(t.getMessage());
    } else if(t instanceof net.sf.saxon.type.ValidationException){
      ValidationException vex = (ValidationException)t;
      buf.append(' ').append(t.getMessage());

      locator = vex.getLocator();
    } else if(t instanceof org.xml.sax.SAXParseException) {
      SAXParseException e = (SAXParseException)t;
      buf.append(' ').append(t.getMessage());
      
      line = e.getLineNumber();
      column = e.getColumnNumber();
      if(e.getSystemId() != null) {
        systemID = e.getSystemId();
      }
    } else if(t instanceof ClassNotFoundException) {
      buf.append("java.lang.ClassNotFoundException: ").append(t.getMessage());
    } else {
      buf.append(' ').append(t.getMessage());
    }
		
    if(locator != null){
    	// A locator overrides the step's file and line, even when the locator's system ID is null.
    	systemID = locator.getSystemId();
      line = locator.getLineNumber();
      column = locator.getColumnNumber();
    }
    
    dpi = new DocumentPositionedInfo(asWarning? DocumentPositionedInfo.SEVERITY_WARN: DocumentPositionedInfo.SEVERITY_ERROR, buf.toString(), systemID, line, column);
    // Error code URL is stored as additional info
    dpi.setAdditionalInfo(additionalInfoURL);
    // Store stack trace as data
    dpi.setData(DPIDetailedExceptionUtil.getDetailedExceptionStackTrace(t));

		return dpi;
	}

	/**
	 * Get the complete XProc exception message.
	 *   
	 * @param xex The XProc exception.
	 * @param xprocRuntime The XProc runtime. 
	 * 
	 * @return The XProc exception message.
	 */
	private static String getXProcExceptionMessage(XProcException xex, XProcRuntime xprocRuntime) {
		StringBuilder buf = new StringBuilder();
	  
		if(xex.getErrorCode() != null){
			// Format: "CODE : message catalogue-text"; a null message is left out and not printed
			// as "null".
			buf.append(xex.getErrorCode()).append(" : ");
			
			if(xex.getMessage() != null){
				buf.append(xex.getMessage());
			}
			
			String message = errorMessage(xex.getErrorCode(), xprocRuntime);
			if(message != null){
				buf.append(" ").append(message);
			}
		}else{
			buf.append(xex.getMessage());
		}
		
		return buf.toString();
	}
	
	
	/**
	 * Error code qualified name.
	 */
  private static QName _code = new QName("code");
	
	/**
	 * Error message based on error code
	 * @param errorCode error code
	 * @param xprocRuntime The XProc runtime.
	 * @return error message
	 */
	public static String errorMessage(QName errorCode, XProcRuntime xprocRuntime) {
		// The catalogue is parsed again on every lookup; without it the lookup returns null.
		InputStream in = XProcUtils.class.getResourceAsStream("/etc/error-list.xml");
		
		if(in != null){
			SAXSource source = new SAXSource(new InputSource(in));
			
			try{
		    DocumentBuilder builder = xprocRuntime.getProcessor().newDocumentBuilder();
		    XdmNode doc = builder.build(source);
		    XdmSequenceIterator iter = doc.axisIterator(Axis.DESCENDANT, new QName("", "http://www.w3.org/ns/xproc-error", "error"));
		    while(iter.hasNext()) {
		      XdmNode error = (XdmNode)iter.next();
		      // Only the local name is compared, so the code's namespace is ignored.
		      if (errorCode.getLocalName().equals(error.getAttributeValue(_code))) {    	  
		        return error.getStringValue();
		      }
		    }
			}
			catch(SaxonApiException e){
				return null;
			}
		}
    return null;
	}
}
