package ro.dalvetec.exml.editor.xmleditor.transform.dita.filters;

import java.net.URL;

/**
 * The DITAVAL filters of a document: the file that holds them.
 */
public class DitavalFilters {

  /**
   * The DITAVAL file, or <code>null</code> when nothing filters.
   */
  private final URL filterURL;

  /**
   * Creates the filters.
   *
   * @param filterURL The DITAVAL file, or <code>null</code> when nothing filters.
   */
  public DitavalFilters(URL filterURL) {
    this.filterURL = filterURL;
  }

  /**
   * Returns the DITAVAL file.
   *
   * @return The file URL, or <code>null</code> when nothing filters.
   */
  public URL getFilterURL() {
    return filterURL;
  }
}
