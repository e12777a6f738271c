package ro.dalvetec.ecss.css.functions;

/**
 * Exception that also carries a detail string.
 * 
 *
 */
public class FunctionDetailException extends Exception {

  /**
   * The detail attached to this exception.
   */
  final String detail;
  
  /**
   * Constructor.
   * 
   * @param message  The exception message. 
   * @param detail The detail attached to this exception.
   */
  public FunctionDetailException(String message, String detail) {
    super(message);
    // The detail is kept apart from the message and is returned unchanged by getDetail.
    this.detail = detail;
  }

  /**
   * @return The detail attached to this exception.
   */
  public String getDetail() {
    return detail;
  }

  
}
