package ro.dalvetec.exml.editor.xmleditor.transform.dita.filters;

import java.net.URL;

/**
 * The DITAVAL file a document is shown or published with.
 */
public class DitavalFilters {

  /**
   * The URL of the DITAVAL file, <code>null</code> when nothing filters.
   */
  private final URL filterURL;

  /**
   * <code>true</code> if the file was written from the conditions of a condition set.
   */
  private final boolean temporary;

  /**
   * @param filterURL The URL of the DITAVAL file, <code>null</code> when nothing filters.
   */
  public DitavalFilters(URL filterURL) {
    this(filterURL, false);
  }

  /**
   * @param filterURL The URL of the DITAVAL file, <code>null</code> when nothing filters.
   * @param temporary <code>true</code> if the file was written from the conditions of a condition
   *          set.
   */
  public DitavalFilters(URL filterURL, boolean temporary) {
    this.filterURL = filterURL;
    this.temporary = temporary;
  }

  /**
   * @return The URL of the DITAVAL file, <code>null</code> when nothing filters.
   */
  public URL getFilterURL() {
    return filterURL;
  }

  /**
   * @return The URL of the DITAVAL file, <code>null</code> when nothing filters.
   */
  public URL getDitavalUrl() {
    return filterURL;
  }

  /**
   * @return <code>true</code> if the file was written from the conditions of a condition set.
   */
  public boolean isTemporary() {
    return temporary;
  }
}
