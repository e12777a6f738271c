package ro.dalvetec.exml.validate.scanners;

import java.io.IOException;
import java.io.Reader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.ext.DefaultHandler2;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.validate.AbstractScanner;

/**
 * Validates a document against a DTD given by URL: the DTD is the document's external subset,
 * in place of the one its DOCTYPE names.
 */
public class XmlSchemaUrlScanner extends AbstractScanner {
  /** The DTD location. */
  private URL uRL;
  /** The label of the association, shown with the problems' engine. */
  private String text;
  /** <code>true</code> to keep validating after the first error. */
  private boolean continueAfterErrors;
  /** <code>true</code> when the DTD was not taken from the document's own DOCTYPE. */
  private boolean external;

  /**
   * Constructor.
   * @param uRL The DTD location.
   * @param text The label of the association, may be <code>null</code>.
   * @param continueAfterErrors <code>true</code> to keep validating after the first error.
   * @param external <code>false</code> when the DTD comes from the document's own DOCTYPE; its
   * problems can then be overridden by other scanners.
   */
  public XmlSchemaUrlScanner(URL uRL, String text, boolean continueAfterErrors, boolean external) {
    this.uRL = uRL;
    this.text = text;
    this.continueAfterErrors = continueAfterErrors;
    this.external = external;
  }

  @Override
  protected List<DocumentPositionedInfo> scan(String systemId, Reader input, int level, int continueAfterError) {
    ProgressMonitor.scanStarted(getEngineName(), systemId, null);
    List<DocumentPositionedInfo> problems = new ArrayList<>();
    try {
      SAXParserFactory factory = SAXParserFactory.newInstance();
      factory.setNamespaceAware(true);
      factory.setValidating(true);
      XMLReader reader = factory.newSAXParser().getXMLReader();
      org.xml.sax.ErrorHandler collector = createCollectingHandler(problems, systemId);
      reader.setErrorHandler(new org.xml.sax.ErrorHandler() {
        @Override
        public void warning(SAXParseException e) throws SAXException {
          collector.warning(e);
        }
        @Override
        public void error(SAXParseException e) throws SAXException {
          collector.error(e);
          if (!continueAfterErrors) {
            throw e;
          }
        }
        @Override
        public void fatalError(SAXParseException e) throws SAXException {
          collector.fatalError(e);
        }
      });
      DefaultHandler2 handler = new DefaultHandler2() {
        @Override
        public InputSource getExternalSubset(String name, String baseURI) {
          // Asked for documents whose DOCTYPE names no external subset (none, or only an internal
          // subset). A DTD of the document's own DOCTYPE is its internal subset: nothing to add.
          return external ? new InputSource(uRL.toExternalForm()) : null;
        }

        @Override
        public InputSource resolveEntity(String name, String publicId, String baseURI, String systemId)
            throws SAXException, IOException {
          // The DOCTYPE's DTD is the one the scanner validates with (the catalogs resolved it).
          return "[dtd]".equals(name) ? new InputSource(uRL.toExternalForm())
              : super.resolveEntity(name, publicId, baseURI, systemId);
        }
      };
      reader.setEntityResolver(handler);
      InputSource source = new InputSource(input);
      source.setSystemId(systemId);
      reader.parse(source);
    } catch (SAXParseException e) {
      // Already reported by the handler.
    } catch (SAXException | IOException | ParserConfigurationException e) {
      problems.add(createProblem(DocumentPositionedInfo.SEVERITY_FATAL, e.getMessage(), systemId, -1, -1));
    }
    ProgressMonitor.scanFinished(problems.size());
    return problems.isEmpty() ? null : problems;
  }

  @Override
  public boolean isIgnorable() {
    return !external;
  }

  @Override
  protected String getEngineName() {
    return text != null ? XERCES_NAME + " (" + text + ")" : XERCES_NAME;
  }
}
