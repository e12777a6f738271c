package ro.dalvetec.ecss.dom.builder;

import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.ETagDataRecord;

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
  ETagDataRecord getEtagDataRecord();

  /**
   * Gets the etag record.
   */
  ETagDataRecord getEtagRecord();
}
