package ro.dalvetec.ecss.component.validation;

/**
 * The i author document positioned info.
 */
public interface IAuthorDocumentPositionedInfo {
  /** The content data. */
  int CONTENT_DATA = 0;
}
