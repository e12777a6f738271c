package ro.dalvetec.exml.editor.xmleditor.transform.dita.filters;

import java.io.File;

import java.net.URL;

/**
 * The ditaval filter.
 */
public class DitavalFilter {

  /**
   * The ditaval urls.
   */
  private URL[] ditavalURLs;

  /**
   * The ditavals.
   */
  private URL[] ditavals;

  /**
   * Creates the ditaval filter.
   */
  public DitavalFilter(File file, Object object) {
  }

  /**
   * Returns the output url.
   */
  public URL getOutputUrl() {
    return null;
  }

  /**
   * Resolves the ditaval url.
   */
  public static URL resolveDitavalURL(String text, String text2) {
    return null;
  }

  /**
   * Sets the ditaval urls.
   */
  public void setDitavalURLs(URL[] uRLs) {
    this.ditavalURLs = uRLs;
  }

  /**
   * Sets the ditavals.
   */
  public void setDitavals(URL[] uRLs) {
    this.ditavals = uRLs;
  }

  /**
   * Creates the ditaval filter.
   */
  public DitavalFilter(Object object) {
  }
}
