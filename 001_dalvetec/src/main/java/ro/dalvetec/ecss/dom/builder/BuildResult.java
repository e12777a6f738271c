package ro.dalvetec.ecss.dom.builder;

import ro.dalvetec.ecss.dom.AuthorDocumentImpl;

/**
 * The build result.
 */
public interface BuildResult {
  /**
   * Gets the document.
   */
  AuthorDocumentImpl getDocument();

  /**
   * Gets the etag data record.
   */
  Object getEtagDataRecord();

  /**
   * Gets the etag record.
   */
  Object getEtagRecord();
}
