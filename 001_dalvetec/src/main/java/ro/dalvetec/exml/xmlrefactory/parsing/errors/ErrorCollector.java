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
   * @return The files the run marked for modification.
   */
  List<String> getFailedFiles();

  /**
   * Marks a file for modification: the run changed its content.
   * @param url The URL of the file.
   */
  void addFile(String url);
}
