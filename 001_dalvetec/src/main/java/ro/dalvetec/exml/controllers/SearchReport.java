package ro.dalvetec.exml.controllers;

import java.net.URL;
import java.util.List;

/**
 * The search report.
 */
public class SearchReport {
  /** The result files. */
  private List<URL> resultFiles;
  /** The modified urls. */
  private List<URL> modifiedUrls;

  /**
   * Get result files.
   * @return The result files.
   */
  public List<URL> getResultFiles() {
    return resultFiles;
  }

  /**
   * Get modified urls.
   * @return The modified urls.
   */
  public List<URL> getModifiedUrls() {
    return modifiedUrls;
  }
}
