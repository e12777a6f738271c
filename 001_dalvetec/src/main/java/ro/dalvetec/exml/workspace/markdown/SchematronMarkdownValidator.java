/*
 * Checks a document, read from a reader, against a Schematron schema, scanning the input as HTML.
 * The scanner is built once in the constructor and reused for every validate call, and validate
 * returns the scanner's messages.
 */
package ro.dalvetec.exml.workspace.markdown;

import java.io.Reader;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.xml.sax.InputSource;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.validate.scanners.schematron.ScannedDocumentType;
import ro.dalvetec.exml.validate.scanners.schematron.SchematronScanner;
import ro.dalvetec.exml.trust.TrustedUrlChecker;
import ro.dalvetec.exml.workspace.api.markdown.MarkdownValidator;

/**
 * Markdown validator based on schematron.
 */
public class SchematronMarkdownValidator implements MarkdownValidator {

  /**
   * The scanner.
   */
  private final SchematronScanner scanner;

  /**
   * Constructor. Creates the validator.
   * 
   * @param schematronSchema The schematron schema.
   */
  public SchematronMarkdownValidator(String schematronSchema) {
    Objects.requireNonNull(schematronSchema, "schematronSchema");
    
    // The schema string becomes the SAX system ID, so it is treated as a location to load, not as
    // the schema text itself.
    InputSource inputSource = new InputSource(schematronSchema);
    boolean runUntrustedCode = !Options.getInstance().getBooleanProperty("run.untrusted.referenced.code") && !TrustedUrlChecker.isTrustedUrl(schematronSchema);
    
    scanner = new SchematronScanner(ScannedDocumentType.HTML, inputSource, runUntrustedCode);
  }

  @Override
  public List<DocumentPositionedInfo> validate(String documentLocation, Reader documentReader) {
    Objects.requireNonNull(documentReader, "documentReader");
    
    // Both position arguments are zero. A null message list is replaced by an empty immutable
    // list, so callers never receive null and must not try to add to the result.
    List<DocumentPositionedInfo> messages = scanner.scan(documentLocation, documentReader, 0, 0).getMessages();
    return messages != null ? messages : Collections.emptyList();
  }

}
