package ro.dalvetec.ecss.component.validation;

/**
 * The i author document positioned info.
 */
public interface IAuthorDocumentPositionedInfo {
  /** The data of the problems found in the content of the visual editor (their positions are
   * offsets of the author content). */
  String CONTENT_DATA = "author.content";
}
