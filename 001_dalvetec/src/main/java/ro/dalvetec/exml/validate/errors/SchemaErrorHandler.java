package ro.dalvetec.exml.validate.errors;

import java.util.List;

import org.apache.xerces.parsers.XMLGrammarPreparser;
import org.apache.xerces.xni.XNIException;
import org.apache.xerces.xni.parser.XMLErrorHandler;
import org.apache.xerces.xni.parser.XMLParseException;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.editor.xsdeditor.GrammarVersions;

/**
 * The error handler of the XML Schema preparser. It turns each warning, error and fatal error that
 * Xerces reports while reading the schemas into a {@link ValidationParseException} keyed by the
 * Xerces message key, and hands it to the XSD problem handler, which appends the problem to the
 * collected list (with the specification link of the key for the schema version).
 */
public class SchemaErrorHandler extends ProblemCollectingErrorHandler implements XMLErrorHandler {

  /**
   * Constructor.
   *
   * @param problems The list that collects the problems.
   * @param problemHandler Builds the problems; it aborts on a schema that cannot be read.
   * @param preparser The preparser that reports to this handler (its problems carry their own
   *     locations).
   * @param version The XSD version the schemas are read as (the problem handler was built for it
   *     and links each key to that version's specification).
   */
  public SchemaErrorHandler(List<DocumentPositionedInfo> problems, XsdProblemHandler problemHandler,
      XMLGrammarPreparser preparser, GrammarVersions version) {
    super(problems, problemHandler);
  }

  /**
   * @see org.apache.xerces.xni.parser.XMLErrorHandler#warning(java.lang.String, java.lang.String, org.apache.xerces.xni.parser.XMLParseException)
   */
  @Override
  public void warning(String domain, String key, XMLParseException exception) throws XNIException {
    warning(toValidationException(key, exception));
  }

  /**
   * @see org.apache.xerces.xni.parser.XMLErrorHandler#error(java.lang.String, java.lang.String, org.apache.xerces.xni.parser.XMLParseException)
   */
  @Override
  public void error(String domain, String key, XMLParseException exception) throws XNIException {
    error(toValidationException(key, exception));
  }

  /**
   * Reports the fatal error; the preparser stops after it.
   *
   * @see org.apache.xerces.xni.parser.XMLErrorHandler#fatalError(java.lang.String, java.lang.String, org.apache.xerces.xni.parser.XMLParseException)
   */
  @Override
  public void fatalError(String domain, String key, XMLParseException exception) throws XNIException {
    fatalError(toValidationException(key, exception));
  }

  /**
   * Converts a Xerces problem into a keyed validation exception.
   *
   * @param key The Xerces message key, such as "src-resolve" or "schema_reference.4".
   * @param exception The problem, with its location.
   * @return The validation exception, located where the problem is.
   */
  private ValidationParseException toValidationException(String key, XMLParseException exception) {
    String systemId = exception.getExpandedSystemId();
    if (systemId == null) {
      systemId = exception.getLiteralSystemId();
    }
    if (systemId == null) {
      systemId = exception.getBaseSystemId();
    }
    ValidationParseException vpe = new ValidationParseException(
        exception.getMessage(),
        exception.getPublicId(),
        systemId,
        exception.getLineNumber(),
        exception.getColumnNumber(),
        exception.getException());
    vpe.setErrorKey(key);
    return vpe;
  }
}
