package org.json;

/**
 * Stand-in for the JSON exception of the editor's extended org.json, which can't be had: the
 * library's exception, with the location in the JSON text where the error stands. It takes the
 * place of the published library's class of the same name, whose constructors it keeps.
 */
public class JSONException extends RuntimeException {

  /** For serialization, as the library's class. */
  private static final long serialVersionUID = 0;

  /** Where the error stands, <code>null</code> when unknown. */
  private JSONLocation location;

  /**
   * @param message The message.
   */
  public JSONException(String message) {
    super(message);
  }

  /**
   * @param message The message.
   * @param cause The cause.
   */
  public JSONException(String message, Throwable cause) {
    super(message, cause);
  }

  /**
   * @param cause The cause.
   */
  public JSONException(Throwable cause) {
    super(cause.getMessage(), cause);
  }

  /**
   * @param location Where the error stands, <code>null</code> when unknown.
   */
  public void setLocation(JSONLocation location) {
    this.location = location;
  }

  /**
   * @return The line of the error, from 1; -1 when unknown.
   */
  public int getLine() {
    return location != null ? location.getLine() : -1;
  }

  /**
   * @return The column of the error, from 0; -1 when unknown.
   */
  public int getColumn() {
    return location != null ? location.getColumn() : -1;
  }
}
