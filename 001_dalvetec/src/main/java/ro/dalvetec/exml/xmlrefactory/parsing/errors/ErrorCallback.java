package ro.dalvetec.exml.xmlrefactory.parsing.errors;

/**
 * The error callback.
 */
public interface ErrorCallback {
  /**
   * On error.
   * @param exception The exception.
   * @param docURL The doc url.
   */
  void onError(Exception exception, String docURL);

  /**
   * On finish.
   */
  void onFinish();

  /**
   * On file start.
   * @param url The url.
   */
  void onFileStart(String url);
}
