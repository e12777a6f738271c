package ro.dalvetec.exml.validate.scanners;

import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.validate.AbstractScanner;

import org.apache.xerces.impl.dtd.XMLDTDLoader;
import org.apache.xerces.xni.XNIException;
import org.apache.xerces.xni.parser.XMLErrorHandler;
import org.apache.xerces.xni.parser.XMLInputSource;
import org.apache.xerces.xni.parser.XMLParseException;

/**
 * Checks DTDs by loading them with Xerces.
 */
public class DtdScanner extends AbstractScanner {

  @Override
  protected List<DocumentPositionedInfo> scan(String systemId, Reader input, int level, int continueAfterError) {
    ProgressMonitor.scanStarted(getEngineName(), systemId, null);
    List<DocumentPositionedInfo> problems = new ArrayList<>();
    XMLDTDLoader loader = new XMLDTDLoader();
    loader.setErrorHandler(new XMLErrorHandler() {
      @Override
      public void warning(String domain, String key, XMLParseException e) {
        problems.add(toProblem(SEVERITY_WARN, e, systemId));
      }

      @Override
      public void error(String domain, String key, XMLParseException e) {
        problems.add(toProblem(DocumentPositionedInfo.SEVERITY_ERROR, e, systemId));
      }

      @Override
      public void fatalError(String domain, String key, XMLParseException e) {
        problems.add(toProblem(DocumentPositionedInfo.SEVERITY_FATAL, e, systemId));
        throw e;
      }
    });
    try {
      loader.loadGrammar(new XMLInputSource(null, systemId, systemId, input, null));
    } catch (XMLParseException e) {
      // Already reported.
    } catch (java.io.IOException | XNIException e) {
      problems.add(createProblem(DocumentPositionedInfo.SEVERITY_FATAL, e.getMessage(), systemId, -1, -1));
    }
    ProgressMonitor.scanFinished(problems.size());
    return problems.isEmpty() ? null : problems;
  }

  /**
   * @param severity The severity.
   * @param e The problem found by Xerces.
   * @param systemId The scanned DTD.
   * @return The problem.
   */
  private DocumentPositionedInfo toProblem(int severity, XMLParseException e, String systemId) {
    String location = e.getExpandedSystemId() != null ? e.getExpandedSystemId() : systemId;
    return createProblem(severity, e.getMessage(), location, e.getLineNumber(), e.getColumnNumber());
  }

  @Override
  protected String getEngineName() {
    return XERCES_NAME;
  }
}
