package ro.dalvetec.exml.workspace.api.editor;

/**
 * Why a document or a part of it cannot be edited: the message told to the user and, where the
 * caller gives one, the code that names the kind of reason (such as "locked_by_someone_else").
 */
public class ReadOnlyReason {
  /** The message told to the user. */
  private final String message;
  /** The code of the kind of reason, <code>null</code> if none is given. */
  private final String code;

  /**
   * Constructor.
   * @param message The message told to the user (such as who locked the document).
   * @param code The code of the kind of reason.
   */
  public ReadOnlyReason(String message, String code) {
    this.message = message;
    this.code = code;
  }

  /**
   * Constructor.
   * @param message The message told to the user.
   */
  public ReadOnlyReason(String message) {
    this(message, null);
  }

  /**
   * @return The message told to the user.
   */
  public String getMessage() {
    return message;
  }

  /**
   * @return The code of the kind of reason, <code>null</code> if none was given.
   */
  public String getCode() {
    return code;
  }

  /**
   * @return The message told to the user.
   */
  @Override
  public String toString() {
    return String.valueOf(message);
  }
}
