package ro.dalvetec.document;

import java.net.URL;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

/**
 * Represents information for an extended Exception. 
 */
@SkipObfuscate(
    classes = SkipLevel.NOT_SPECIFIED, 
    fields = SkipLevel.PUBLIC,
    methods = SkipLevel.PUBLIC)
public class DetailedExceptionInfo {

  /**
   * Detailed exception data.
   */
  private final String reason;
  
  /**
   * Base URL where this error occurred. 
   */
  private final URL failURL;

  /**
   * Error message.
   */
  private String message;    

  /**
   * Constructor.
   * 
   * @param reason          The reason.
   * @param failURL         The fail URL.
   * @param message         The message.
   */
  public DetailedExceptionInfo(String reason, URL failURL, String message) {
    // None of the three values can change after construction, since there are no setters. failURL
    // may be null when the reflected base URL is null.
    this.reason = reason;
    this.failURL = failURL;
    this.message = message;
  }

  /**
   * Get the reason. 
   * 
   * @return The reason.
   */
  public String getReason() {
    return reason;
  }

  /**
   * Get fail URL.
   * 
   * @return The fail URL.
   */
  public URL getFailURL() {
    return failURL;
  }

  /**
   * Get the message. 
   * 
   * @return The message.
   */
  public String getMessage() {
    return message;
  }
}
