package ro.dalvetec.exml.validate.scanners;

import ro.dalvetec.document.DocumentPositionedInfo;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;


import ro.dalvetec.exml.validate.ErrorScanner;
import ro.dalvetec.exml.validate.ValidationResult;

/**
 * Checks that an XML document is well-formed.
 */
public class XmlScanner implements ErrorScanner {

  /**
   * @return The well-formedness problems, <code>null</code> if there are none.
   */
  public List<DocumentPositionedInfo> scan(String systemId, Reader reader, int splitLevel, int serialNumber) {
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
   * @return The problems that {@link #scan} finds.
   * @see ro.dalvetec.exml.validate.ErrorScanner#validate(String, Reader, int, int)
   */
  @Override
  public ValidationResult validate(String url, Reader reader, int startOffset, int endOffset) {
    ValidationResult result = new ValidationResult();
    result.setMessages(scan(url, reader, 0, 0));
    return result;
  }

  /**
   * @return <code>false</code>: its problems are not to be overridden.
   */
  @Override
  public boolean isIgnorable() {
    return false;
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
