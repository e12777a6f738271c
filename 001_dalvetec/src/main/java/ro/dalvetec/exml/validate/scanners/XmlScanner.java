package ro.dalvetec.exml.validate.scanners;

import ro.dalvetec.document.DocumentPositionedInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;

import ro.dalvetec.basic.io.NonCloseableReader;

import ro.dalvetec.exml.validate.ContentValidator;

/**
 * Checks that an XML document is well-formed.
 */
public class XmlScanner implements ContentValidator {

  /**
   * @return The well-formedness problems, <code>null</code> if there are none.
   * @see ro.dalvetec.exml.validate.ContentScanner#scan(java.lang.String, ro.dalvetec.basic.io.NonCloseableReader, int, int)
   */
  @Override
  public List<DocumentPositionedInfo> scan(String systemId, NonCloseableReader reader, int splitLevel, int serialNumber) {
    List<DocumentPositionedInfo> problems = new ArrayList<>();
    ProgressMonitor.scanStarted("Xerces", systemId, null);
    try {
      SAXParserFactory factory = SAXParserFactory.newInstance();
      factory.setNamespaceAware(true);
      factory.setValidating(false);
      XMLReader xmlReader = factory.newSAXParser().getXMLReader();
      xmlReader.setErrorHandler(new ErrorHandler() {
        @Override
        public void warning(SAXParseException e) {
          problems.add(problem(DocumentPositionedInfo.SEVERITY_WARN, e, systemId));
        }

        @Override
        public void error(SAXParseException e) {
          problems.add(problem(DocumentPositionedInfo.SEVERITY_ERROR, e, systemId));
        }

        @Override
        public void fatalError(SAXParseException e) throws SAXException {
          throw e;
        }
      });
      InputSource source = new InputSource(reader);
      source.setSystemId(systemId);
      xmlReader.parse(source);
    } catch (SAXParseException e) {
      problems.add(problem(DocumentPositionedInfo.SEVERITY_FATAL, e, systemId));
    } catch (SAXException | IOException | ParserConfigurationException e) {
      DocumentPositionedInfo problem = new DocumentPositionedInfo(
          DocumentPositionedInfo.SEVERITY_FATAL, e.getMessage(), systemId);
      problem.setEngineName("Xerces");
      problems.add(problem);
    }
    ProgressMonitor.scanFinished(problems.size());
    return problems.isEmpty() ? null : problems;
  }

  /**
   * @param severity The severity.
   * @param e What the parser reported.
   * @param systemId The system ID of the scanned document.
   * @return The problem, where the parser stood.
   */
  private static DocumentPositionedInfo problem(int severity, SAXParseException e, String systemId) {
    DocumentPositionedInfo problem = new DocumentPositionedInfo(severity, e.getMessage(),
        e.getSystemId() != null ? e.getSystemId() : systemId, e.getLineNumber(), e.getColumnNumber());
    problem.setEngineName("Xerces");
    return problem;
  }
}
