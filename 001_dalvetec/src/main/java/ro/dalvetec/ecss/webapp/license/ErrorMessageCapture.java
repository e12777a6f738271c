package ro.dalvetec.ecss.webapp.license;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import ro.dalvetec.exml.licensing.LicenseCheckerFactory;

/**
 * Captures the error message that would otherwise be shown to the user.
 */
public class ErrorMessageCapture extends LicenseCheckerFactory {
  private String errorMessage;

  /**
   * Constructor.
   * 
   * @param licenseKeys The license keys to check.
   */
  public ErrorMessageCapture(String[] licenseKeys) {
    super(licenseKeys);
  }

  @Override
  protected void displayError(String description, String messageKey, Throwable e) {
    // Overwritten on every call, so only the last reported error is kept; it stays null if no
    // error was reported.
    errorMessage = messageKey + " : " + description;
    if (e != null) {
      // The catch below is needed because StringWriter.close declares IOException.
      try(StringWriter writer = new StringWriter(); PrintWriter printWriter = new PrintWriter(writer);) {
        e.printStackTrace(printWriter);
        errorMessage += "\nCause:" + writer.toString();
      } catch (IOException ignore) {
        // Do nothing
      }
    }
  }

  /**
   * @return the error message.
   */
  public String getErrorMessage() {
    return errorMessage;
  }
}
