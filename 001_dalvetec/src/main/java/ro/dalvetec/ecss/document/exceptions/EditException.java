package ro.dalvetec.ecss.document.exceptions;

/**
 * An edit of an author document that cannot be made, under the name the document operations
 * use: the editing layer's {@link ro.dalvetec.ecss.editing.errors.EditException}, with its details.
 */
public class EditException extends ro.dalvetec.ecss.editing.errors.EditException {
  /**
   * Constructor.
   *
   * @param text The message.
   */
  public EditException(String text) {
    super(text);
  }
}
