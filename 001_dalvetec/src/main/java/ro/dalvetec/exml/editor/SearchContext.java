package ro.dalvetec.exml.editor;

import ro.dalvetec.document.DocumentPositionedInfo;

/**
 * The search context.
 */
public interface SearchContext {

  /**
   * Returns the current position.
   */
  DocumentPositionedInfo getCurrentPosition();

  /**
   * Converts to document anchor.
   */
  Anchor toDocumentAnchor(Anchor toResolve);
}
