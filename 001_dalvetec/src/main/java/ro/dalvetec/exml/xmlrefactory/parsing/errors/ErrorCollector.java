package ro.dalvetec.exml.xmlrefactory.parsing.errors;

import java.util.List;

/**
 * The error collector.
 */
public interface ErrorCollector {
  /**
   * Flush.
   */
  void flush();

  /**
   * Set callback.
   * @param errorCallback The error callback.
   * @return The set callback.
   */
  Object setCallback(ErrorCallback errorCallback); /*W6?*/

  /**
   * Get failed files.
   * @return The failed files.
   */
  List<String> getFailedFiles();
}
