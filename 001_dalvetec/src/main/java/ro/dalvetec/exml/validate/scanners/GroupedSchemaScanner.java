package ro.dalvetec.exml.validate.scanners;

import java.io.IOException;
import java.io.Reader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.editor.xmleditor.quickfix.SchemaProblemQuickFixes;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.validate.AbstractScanner;
import ro.dalvetec.exml.validate.ValidationProblemDPI;

/**
 * Validates a document against a group of XML Schemas, taken together as one schema.
 */
public class GroupedSchemaScanner extends AbstractScanner {
  /** The schema locations. */
  private URL[] uRL;
  /** <code>true</code> to check the schemas fully (particle restrictions, ...). */
  private boolean fullChecking;
  /** <code>true</code> when the user chose the schemas (association or validation scenario). */
  private boolean userSchemas;

  /**
   * Constructor.
   * @param uRL The schema locations.
   * @param fullChecking <code>true</code> to check the schemas fully.
   * @param userSchemas <code>true</code> when the user chose the schemas; the problems of
   * detected schemas can be overridden by other scanners.
   */
  public GroupedSchemaScanner(URL[] uRL, boolean fullChecking, boolean userSchemas) {
    this.uRL = uRL;
    this.fullChecking = fullChecking;
    this.userSchemas = userSchemas;
  }

  @Override
  protected List<DocumentPositionedInfo> scan(String systemId, Reader input, int level, int continueAfterError) {
    ProgressMonitor.scanStarted(getEngineName(), systemId, null);
    List<DocumentPositionedInfo> problems = new ArrayList<>();
    SchemaFactory factory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
    factory.setErrorHandler(createCollectingHandler(problems, null));
    if (fullChecking) {
      try {
        factory.setFeature("http://apache.org/xml/features/validation/schema-full-checking", true);
      } catch (SAXException e) {
        // Not supported: the default checks are still done.
      }
    }
    try {
      Source[] sources = new Source[uRL.length];
      for (int i = 0; i < uRL.length; i++) {
        sources[i] = new StreamSource(uRL[i].toExternalForm());
      }
      Schema schema = factory.newSchema(sources);
      Validator validator = schema.newValidator();
      validator.setErrorHandler(createCollectingHandler(problems, systemId));
      validator.validate(new StreamSource(input, systemId));
    } catch (SAXParseException e) {
      // Already reported by the handler.
    } catch (SAXException | IOException e) {
      problems.add(createProblem(DocumentPositionedInfo.SEVERITY_FATAL, e.getMessage(), systemId, -1, -1));
    }
    ProgressMonitor.scanFinished(problems.size());
    return problems.isEmpty() ? null : problems;
  }

  /**
   * A problem placed in a document gets the quick fixes that mend it (when they are on in the
   * options).
   *
   * @see ro.dalvetec.exml.validate.AbstractScanner#createProblem(int, java.lang.String, java.lang.String, int, int)
   */
  @Override
  protected DocumentPositionedInfo createProblem(int severity, String message, String systemId, int line,
      int column) {
    if (line <= 0) {
      return super.createProblem(severity, message, systemId, line, column);
    }
    ValidationProblemDPI problem = new ValidationProblemDPI(severity, message, systemId, line, Math.max(column, 1));
    problem.setEngineName(getEngineName());
    if (Options.getInstance().getBooleanProperty("xml.xsd.auto.quick.fix.support.enabled")) {
      SchemaProblemQuickFixes.addQuickFixes(problem);
    }
    return problem;
  }

  @Override
  public boolean isIgnorable() {
    return !userSchemas;
  }

  @Override
  protected String getEngineName() {
    return XERCES_NAME;
  }
}
