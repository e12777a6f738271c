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
  void setCallback(ErrorCallback errorCallback);

  /**
   * Get failed files.
   * @return The failed files.
   */
  List<String> getFailedFiles();
}
