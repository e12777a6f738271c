package ro.dalvetec.exml.validate.scanners.schematron;

import java.io.Reader;
import org.xml.sax.InputSource;

import ro.dalvetec.exml.validate.ValidationResult;
import ro.dalvetec.exml.validate.scanners.sch.SchematronValidator;

/**
 * The schematron scanner.
 */
public class SchematronScanner {
  /** The scanned document type. */
  private ScannedDocumentType scannedDocumentType;
  /** The input source. */
  private InputSource inputSource;
  /** The run untrusted code. */
  private boolean runUntrustedCode;

  /**
   * Constructor.
   * @param scannedDocumentType The scanned document type.
   * @param inputSource The input source.
   * @param runUntrustedCode The run untrusted code.
   */
  public SchematronScanner(ScannedDocumentType scannedDocumentType, InputSource inputSource, boolean runUntrustedCode) {
    this.scannedDocumentType = scannedDocumentType;
    this.inputSource = inputSource;
    this.runUntrustedCode = runUntrustedCode;
  }

  /** Runs the schema, made on the first scan. */
  private SchematronValidator validator;

  /**
   * Validates a document against the Schematron schema.
   * @param documentLocation The document location, its system ID.
   * @param documentReader The document content (for {@link ScannedDocumentType#HTML}, the
   * document rendered as XHTML).
   * @param startOffset Not used: the whole document is validated.
   * @param endOffset Not used: the whole document is validated.
   * @return The problems found.
   */
  public ValidationResult scan(String documentLocation, Reader documentReader, int startOffset, int endOffset) {
    if (validator == null) {
      validator = new SchematronValidator(inputSource, null, null);
    }
    return validator.validate(documentLocation, documentReader, startOffset, endOffset);
  }
}
