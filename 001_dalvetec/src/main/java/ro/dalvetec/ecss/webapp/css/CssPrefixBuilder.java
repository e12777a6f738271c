package ro.dalvetec.ecss.webapp.css;

import ro.dalvetec.ecss.css.ParsedStylesheet;
import ro.dalvetec.exml.editor.xmleditor.DocumentTypeProvider;

/**
 * The css prefix builder.
 */
public class CssPrefixBuilder {
  /** The document type provider. */
  private DocumentTypeProvider documentTypeProvider;

  /**
   * Constructor.
   */
  public CssPrefixBuilder(DocumentTypeProvider documentTypeProvider) {
    this.documentTypeProvider = documentTypeProvider;
  }

  /**
   * Build prefix.
   */
  public String buildPrefix(ParsedStylesheet parsedStylesheet) {
    return null;
  }
}
