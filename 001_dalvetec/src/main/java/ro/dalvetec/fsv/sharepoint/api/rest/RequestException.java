/*
 * Checked exception carrying a message and the underlying cause of a failed request.
 */
package ro.dalvetec.fsv.sharepoint.api.rest;

public class RequestException extends Exception {
  public RequestException(String message, Throwable cause) {
    super(message, cause);
  }
}
