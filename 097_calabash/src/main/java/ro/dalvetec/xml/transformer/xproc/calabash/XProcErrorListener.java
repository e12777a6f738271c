package ro.dalvetec.xml.transformer.xproc.calabash;

import com.xmlcalabash.core.XProcMessageListener;
import com.xmlcalabash.core.XProcRunnable;
import com.xmlcalabash.core.XProcRuntime;

import java.util.Set;

import net.sf.saxon.s9api.QName;
import net.sf.saxon.s9api.XdmNode;

import ro.dalvetec.document.DocumentPositionedInfo;

/**
 * This class records the error messages occurred in the XProc runtime.
 * <p>NOTE: The info(...), fine(...), finer(...) and finest(...) messages are ignored.
 */
public class XProcErrorListener implements XProcMessageListener {
  /**
   * The XProc runtime.
   */
  private XProcRuntime runtime = null;
  /**
   * The list of messages.
   */
	private Set<DocumentPositionedInfo> dpis = null;
	/**
	 * The XProc pipeline.
	 */
	private String pipelineURI = null;
	
	/**
	 * Constructor.
	 * 
	 * @param dpis Messages set.
	 * @param runtime The XProc runtime.
	 * @param pipelineURI The XProc pipeline URI.
	 */
	public XProcErrorListener(Set<DocumentPositionedInfo> dpis, XProcRuntime runtime, String pipelineURI) {
		// The set is shared with the caller and filled in place, so messages appear there without
		// any return value.
		this.dpis = dpis;
		this.runtime = runtime;
		this.pipelineURI = pipelineURI;
	}
	
	/**
	 * @see com.xmlcalabash.core.XProcMessageListener#error(java.lang.Throwable)
	 */
	public void error(Throwable e){
		// Throwable-based reports go through the same conversion as load and run failures, so
		// their position and stack trace are captured the same way.
		dpis.add(XProcUtils.processException(e, runtime, pipelineURI, false));
	}
  
	/**
	 * @see com.xmlcalabash.core.XProcMessageListener#warning(java.lang.Throwable)
	 */
	public void warning(Throwable e) {
		// Same as error(Throwable) but the entry gets warning severity 1.
		dpis.add(XProcUtils.processException(e, runtime, pipelineURI, true));
	}

	/**
	 * @see com.xmlcalabash.core.XProcMessageListener#error(com.xmlcalabash.core.XProcRunnable, net.sf.saxon.s9api.XdmNode, java.lang.String, net.sf.saxon.s9api.QName)
	 */
	public void error(XProcRunnable runnable, XdmNode node, String message, QName error) {
		StringBuilder errorBuilder = new StringBuilder(message);
		if(error != null) {
		  // The code goes in front of the message, e.g. "XD0011 : message", and the catalogue text
		  // from errorMessage is appended in parentheses.
		  errorBuilder.insert(0, error.toString() + " : ");
	    String errorMessage = XProcUtils.errorMessage(error, runtime);
	    if(errorMessage != null) {
	    	errorBuilder.append(" (").append(errorMessage).append(')');
	    }
		}
		
		DocumentPositionedInfo dpi = new DocumentPositionedInfo(
		    DocumentPositionedInfo.SEVERITY_ERROR, 
		    errorBuilder.toString(), 
		    (node == null? pipelineURI: node.getDocumentURI().toString()),
		    (node == null? -1: (int)node.getLineNumber()),
		    -1);
		// With a null error this gets null, so the entry has no specification link.
		dpi.setAdditionalInfo(XProcUtils.processErrorCode(error));
		dpis.add(dpi);
	}
	
	/**
	 * @see com.xmlcalabash.core.XProcMessageListener#warning(com.xmlcalabash.core.XProcRunnable, net.sf.saxon.s9api.XdmNode, java.lang.String)
	 */
	public void warning(XProcRunnable runnable, XdmNode node, String message) {
		dpis.add(new DocumentPositionedInfo(
	      DocumentPositionedInfo.SEVERITY_WARN, 
	      message, 
	      (node == null? pipelineURI: node.getDocumentURI().toString()), 
	      (node == null? -1: (int)node.getLineNumber()),
	      -1));
	}

	/**
	 * @see com.xmlcalabash.core.XProcMessageListener#info(com.xmlcalabash.core.XProcRunnable, net.sf.saxon.s9api.XdmNode, java.lang.String)
	 */
	public void info(XProcRunnable runnable, XdmNode node, String message) { }

	/**
	 * @see com.xmlcalabash.core.XProcMessageListener#fine(com.xmlcalabash.core.XProcRunnable, net.sf.saxon.s9api.XdmNode, java.lang.String)
	 */
	public void fine(XProcRunnable runnable, XdmNode node, String message) { }

	/**
	 * @see com.xmlcalabash.core.XProcMessageListener#finer(com.xmlcalabash.core.XProcRunnable, net.sf.saxon.s9api.XdmNode, java.lang.String)
	 */
	public void finer(XProcRunnable runnable, XdmNode node, String message) { }
	
	/**
	 * @see com.xmlcalabash.core.XProcMessageListener#finest(com.xmlcalabash.core.XProcRunnable, net.sf.saxon.s9api.XdmNode, java.lang.String)
	 */
	public void finest(XProcRunnable runnable, XdmNode node, String message) { }
}
