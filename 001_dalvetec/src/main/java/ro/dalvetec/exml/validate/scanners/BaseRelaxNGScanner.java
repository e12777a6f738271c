package ro.dalvetec.exml.validate.scanners;

import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.xml.parser.SecureDocumentBuilders;
import ro.dalvetec.xml.parser.SecureDocumentBuilders.ParserConfig;

/**
 * Base of the scanners that validate against a schema after the well-formedness check of the
 * Xerces scanner: keeps the problems of the current scan and the parser settings used to read
 * the schema.
 */
public abstract class BaseRelaxNGScanner extends XercesScanner {
  /** The problems of the current scan. */
  protected List<DocumentPositionedInfo> problems = new ArrayList<>();
  /** The problems of the current scan, for the scanners that validate through another engine. */
  protected List<DocumentPositionedInfo> problemList = new ArrayList<>();
  /** The settings of the parsers that read the schema. */
  protected ParserConfig parserConfig = SecureDocumentBuilders.SECURE_DEFAULTS;

  /**
   * @return The capabilities of the scanner.
   */
  @Override
  protected long getCapabilities() {
    return 0;
  }
}
