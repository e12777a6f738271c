package ro.dalvetec.ecss.extensions.api;

/**
 * The author document type.
 */
public interface AuthorDocumentType {

  /**
   * @return The public identifier of the DOCTYPE declaration, or <code>null</code>.
   */
  String getPublicId();
}
