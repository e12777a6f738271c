package ro.dalvetec.exml.validate.scanners;

import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.validate.AbstractScanner;

import javax.xml.XMLConstants;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Checks XML Schemas by loading them with the XML Schema factory.
 */
public class XmlSchemaScanner extends AbstractScanner {
  /** <code>true</code> to check the schema fully, particles included. */
  private final boolean fullChecking;

  /**
   * Constructor.
   *
   * @param fullChecking <code>true</code> to check the schema fully, particles included.
   */
  public XmlSchemaScanner(boolean fullChecking) {
    this.fullChecking = fullChecking;
  }

  @Override
  protected List<DocumentPositionedInfo> scan(String systemId, Reader input, int level, int continueAfterError) {
    ProgressMonitor.scanStarted(getEngineName(), systemId, null);
    List<DocumentPositionedInfo> problems = new ArrayList<>();
    SchemaFactory factory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
    factory.setErrorHandler(createCollectingHandler(problems, systemId));
    try {
      if (fullChecking) {
        factory.setFeature("http://apache.org/xml/features/validation/schema-full-checking", true);
      }
    } catch (SAXException e) {
      // The factory does not support full checking: the default checks are still done.
    }
    try {
      factory.newSchema(new StreamSource(input, systemId));
    } catch (SAXParseException e) {
      // Already reported.
    } catch (SAXException e) {
      if (problems.isEmpty()) {
        problems.add(createProblem(DocumentPositionedInfo.SEVERITY_FATAL, e.getMessage(), systemId, -1, -1));
      }
    }
    ProgressMonitor.scanFinished(problems.size());
    return problems.isEmpty() ? null : problems;
  }

  @Override
  protected String getEngineName() {
    return XERCES_NAME;
  }
}
