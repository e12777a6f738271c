package ro.dalvetec.exml.validate.scanners.sch;

import ro.dalvetec.exml.validate.ErrorScanner;

import java.io.Reader;
import java.util.List;

import javax.xml.transform.TransformerException;
import javax.xml.transform.sax.SAXSource;
import org.xml.sax.InputSource;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.validate.ValidationResult;

/**
 * The schematron validator.
 */
public class SchematronValidator implements ErrorScanner {
  /** The input source. */
  private InputSource inputSource;
  /** The flag. */
  private boolean flag;
  /** The flag2. */
  private boolean flag2;
  /** The text. */
  private String[] text;
  /** The candidate schema. */
  private InputSource candidateSchema;
  /** The phase. */
  private String phase;
  /** The extensions jar. */
  private String[] extensionsJar;
  /** The transformer name. */
  private String transformerName;

  /**
   * Constructor.
   * @param inputSource The input source.
   * @param flag The flag.
   * @param flag2 The flag2.
   * @param text The text.
   */
  public SchematronValidator(InputSource inputSource, boolean flag, boolean flag2, String[] text) {
    this.inputSource = inputSource;
    this.flag = flag;
    this.flag2 = flag2;
    this.text = text;
  }

  /**
   * Constructor.
   * @param candidateSchema The candidate schema.
   * @param phase The phase.
   * @param extensionsJar The extensions jar.
   */
  public SchematronValidator(InputSource candidateSchema, String phase, String[] extensionsJar) {
    this.candidateSchema = candidateSchema;
    this.phase = phase;
    this.extensionsJar = extensionsJar;
  }

  /**
   * Create problem.
   * @param e The e.
   * @param documentSystemId The document system id.
   * @param value The value.
   * @return The problem.
   */
  public static DocumentPositionedInfo createProblem(TransformerException e, String documentSystemId, int severity) {
    javax.xml.transform.SourceLocator locator = e.getLocator();
    String systemId = locator != null && locator.getSystemId() != null ? locator.getSystemId() : documentSystemId;
    DocumentPositionedInfo problem = locator != null && locator.getLineNumber() > 0
        ? new DocumentPositionedInfo(severity, e.getMessage(), systemId, locator.getLineNumber(),
            Math.max(locator.getColumnNumber(), 1))
        : new DocumentPositionedInfo(severity, e.getMessage(), systemId);
    problem.setEngineName(ISO_SCHEMATRON_NAME);
    return problem;
  }

  /**
   * Initialize.
   */
  public void initialize() {
    // W6 TODO
  }

  /**
   * Validate source.
   * @param src The src.
   * @param value The value.
   * @param value2 The value2.
   */
  public void validateSource(SAXSource src, int value, int value2) {
    // W6 TODO
  }

  /**
   * Get transformer name.
   * @return The transformer name.
   */
  public String getTransformerName() {
    return transformerName;
  }

  /**
   * Initialize.
   * @param object The object.
   */
  public static void initialize(Object object) {
    // W6 TODO
  }

  /**
   * Validate.
   * @param source The source.
   * @param value The value.
   * @param serialNumber The serial number.
   */
  public List<DocumentPositionedInfo> validate(SAXSource source, int value, int serialNumber) {
    // W6 TODO: needs a Schematron engine.
    return null;
  }

  /**
   * Validates a document against the schema.
   *
   * @param url The system ID of the document.
   * @param reader The content of the document.
   * @param startOffset Not used: the whole document is validated.
   * @param endOffset Not used: the whole document is validated.
   * @return The problems found.
   */
  @Override
  public ValidationResult validate(String url, Reader reader, int startOffset, int endOffset) {
    InputSource input = new InputSource(reader);
    input.setSystemId(url);
    ValidationResult result = new ValidationResult();
    result.setMessages(validate(new SAXSource(input), 0, 0));
    return result;
  }

  /**
   * Set phase.
   * @param phase The phase.
   */
  public void setPhase(String phase) {
    this.phase = phase;
  }

  @Override
  public boolean isIgnorable() {
    // W6 TODO
    return false;
  }
}
