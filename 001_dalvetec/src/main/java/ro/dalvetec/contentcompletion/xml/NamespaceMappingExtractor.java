package ro.dalvetec.contentcompletion.xml;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.xml.ProxyNamespaceMapping;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.outline.ITokenItem;

/**
 * Finds the namespace prefixes in scope at an element of an edited XML document: those its
 * ancestors and the element itself declare, the innermost declaration of a prefix winning.
 */
public final class NamespaceMappingExtractor {

  /** Logger for logging. */
  private static final Logger logger = LoggerFactory.getLogger(NamespaceMappingExtractor.class.getName());

  private NamespaceMappingExtractor() {
  }

  /**
   * @param document The edited document.
   * @param element The token item of an element of the document's outline.
   * @return The prefixes in scope at the element, an empty mapping when the element is unknown.
   */
  public static ProxyNamespaceMapping extract(SyntaxDocumentBase document, ITokenItem element) {
    ProxyNamespaceMapping mapping = null;
    if (document != null && element != null) {
      int offset = 0;
      try {
        offset = document.getOffsetOfLineStart(element.getLine() + 1) + element.getColumn();
      } catch (BadLocationException e) {
        logger.debug(e.getMessage(), e);
      }
      mapping = new XmlContextProvider(offset, element, document).createElementsCanGoHereContext(null)
          .getPrefixNamespaceMapping();
    }
    return mapping != null ? mapping : new ProxyNamespaceMapping();
  }
}
