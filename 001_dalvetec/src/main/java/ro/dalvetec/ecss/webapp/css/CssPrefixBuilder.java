package ro.dalvetec.ecss.webapp.css;

import java.util.Map;

import ro.dalvetec.ecss.css.ParsedStylesheet;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;
import ro.dalvetec.exml.editor.xmleditor.DocumentTypeProvider;

/**
 * Writes the start of the CSS sent to the browser for a document, before its scoped rules: a
 * comment naming the document type the stylesheets come from, then the <code>@namespace</code>
 * declarations of the stylesheets (CSS wants them before any rule).
 */
public class CssPrefixBuilder {
  /** Gives the document type of the document. */
  private final DocumentTypeProvider documentTypeProvider;

  /**
   * Constructor.
   *
   * @param documentTypeProvider Gives the document type of the document.
   */
  public CssPrefixBuilder(DocumentTypeProvider documentTypeProvider) {
    this.documentTypeProvider = documentTypeProvider;
  }

  /**
   * @param parsedStylesheet The parsed stylesheets of the document.
   * @return The text that goes before the rules: the comment with the document type and the
   *     <code>@namespace</code> declarations, one a line.
   */
  public String buildPrefix(ParsedStylesheet parsedStylesheet) {
    StringBuilder prefix = new StringBuilder();
    DocumentTypePO documentType = documentTypeProvider != null
        ? documentTypeProvider.getDocumentType() : null;
    prefix.append("/* Document type: ")
        .append(documentType != null ? commentSafe(documentType.getName()) : "none")
        .append(" */\n");
    for (Map.Entry<String, String> namespace : parsedStylesheet.namespaces.entrySet()) {
      prefix.append("@namespace ");
      String namespacePrefix = namespace.getKey();
      // The default namespace is declared with no prefix.
      if (namespacePrefix != null && !namespacePrefix.isEmpty()) {
        prefix.append(namespacePrefix).append(' ');
      }
      prefix.append("url(\"").append(namespace.getValue().replace("\"", "\\\"")).append("\");\n");
    }
    return prefix.toString();
  }

  /**
   * @param text A text to put in a CSS comment.
   * @return The text, with any comment end in it broken.
   */
  private static String commentSafe(String text) {
    return text == null ? "" : text.replace("*/", "* /");
  }
}
