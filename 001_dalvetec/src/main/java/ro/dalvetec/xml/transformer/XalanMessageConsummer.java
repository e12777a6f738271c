/*
 * Turns each message Xalan sends during a transformation into a positioned entry and adds it to
 * the application's message results under the transformation category. The position comes from the
 * source locator when one is given.
 */
package ro.dalvetec.xml.transformer;

import javax.xml.transform.SourceLocator;
import javax.xml.transform.TransformerException;

import org.apache.xalan.transformer.MessageConsummer;

import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.editor.MessageCategory;
import ro.dalvetec.i18n.I18nSupport;

/**
 * Catch messages send by Xalan during transformation.
 *
 */
@SkipObfuscate()
public class XalanMessageConsummer  implements MessageConsummer {
	
	/**
	 * @see org.apache.xalan.transformer.MessageConsummer#message(javax.xml.transform.SourceLocator, java.lang.String, boolean)
	 */
	public void message(SourceLocator sl, String msg, boolean terminate) throws TransformerException {
		
		
		// Create the new message
		DocumentPositionedInfo dpi = null;
		// Line and column start at -1 and the system id at null, which stays the result when no
		// locator is given.
		int line = -1;
		int column = -1;
		String systemId = null;	
		if (sl != null) {
			line = sl.getLineNumber();
			column = sl.getColumnNumber();
			systemId = sl.getSystemId();
			// The text gets a "[Xalan] " prefix, which marks which engine produced it.
			dpi = new DocumentPositionedInfo(-1, "[Xalan] " + msg,
                            systemId, line, column);
		} else {
			// Without a locator, the entry has no system id and -1 for both line and column.
			dpi = new DocumentPositionedInfo(-1, "[Xalan] " + msg, 
                            null, -1, -1);
		}
		
		// Add the message to the editor
		ApplicationContext.getInstance().addMessageResult(
                I18nSupport.getInstance().getString("Messages"), dpi, MessageCategory.TRANSFORMATION, false, false);
	}
}
