package ro.dalvetec.basic.net.http;

/**
 * TODO
 */
public class HttpException extends Exception {

  /**
   * Constructor.
   *
   * @param message The message.
   */
  public HttpException(String message) {
    super(message);
  }
}
