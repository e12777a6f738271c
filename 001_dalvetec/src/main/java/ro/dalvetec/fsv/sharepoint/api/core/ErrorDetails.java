package ro.dalvetec.fsv.sharepoint.api.core;

/**
 * The error a SharePoint server answered with.
 */
public interface ErrorDetails {

  /**
   * @return The code of the error.
   */
  String getCode();

  /**
   * @return The message of the error.
   */
  String getMessage();
}
