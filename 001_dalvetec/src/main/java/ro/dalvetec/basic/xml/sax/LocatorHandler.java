package ro.dalvetec.basic.xml.sax;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Handler that stops the parsing when the first opening tag is reached.
 */
public class LocatorHandler
    extends DefaultHandler
{
    
    /**
     * Locator object for document parsing
     */
    protected Locator locator;

    /**
     * Thrown to stop the parsing at the first opening tag.
     */
    public static class FirstOpeningTagDetectedException extends SAXException{
        
        /**
         * Constructor for exception.
         * @param message The detail message.
         */
        public FirstOpeningTagDetectedException(String message) {
            super(message);
        }
    }
    
    /**
     * SAX Parser event, we reach the opening of first root element.
     * 
     * @param   namespaceURI    the element namespace.
     * @param   localName       the element local name.
     * @param   qualifiedName   the element qualified name.
     * @param   atts            the element attributes.
     * @throws  SAXException if detection failed.
     */
    public void startElement
       (String namespaceURI,
        String localName,
        String qualifiedName,
        Attributes atts)
            throws SAXException, FirstOpeningTagDetectedException
    {
        // Every element start throws, so parsing always ends at the first element. Callers catch
        // this exception as the normal way parsing stops, not as a failure.
        throw new FirstOpeningTagDetectedException("Ending xsd proc.");
    }

    /**
     * Setup the document locator.
     */
    public void setDocumentLocator(Locator locator)
    {
        super.setDocumentLocator(locator);
        // The locator is kept so code can still read the line and column where parsing stopped
        // after the throw.
        this.locator = locator;
    }

       
    /**
     * Parse error. If the error occurs as result of the scanAttribute method,
     * a FirstOpeningTagDetectedException is thrown.
     * 
     * @param   e   the SAXParseException with error details.
     */
    public void fatalError(SAXParseException e)
        throws SAXException
    {
            // The stack trace is written out as text so its frame names can be searched below.
            StringWriter wr = new StringWriter();
            PrintWriter pw = new PrintWriter(wr);
            e.printStackTrace(pw);
            pw.close();
            try {
  	            wr.close();
            } catch (IOException ex) {
            }
            // A fatal error raised while the parser is inside scanAttribute is turned into the
            // stop signal, so the root element counts as reached. Other fatal errors are not
            // rethrown here.
            if (wr.toString().indexOf(".scanAttribute(") != -1){
                throw new FirstOpeningTagDetectedException("Ending xsd proc. Root attr.");
            }       
    }

}
