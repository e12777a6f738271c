package ro.dalvetec.ecss.dom.builder;

import ro.dalvetec.ecss.dom.AuthorDocumentImpl;

/**
 * The formatting serializer.
 */
public interface FormattingSerializer {
  /**
   * Serialize document.
   */
  void serializeDocument(AuthorDocumentImpl authorDocumentImpl, boolean flag);
}
