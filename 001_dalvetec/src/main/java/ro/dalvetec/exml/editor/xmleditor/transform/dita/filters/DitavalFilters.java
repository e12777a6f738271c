package ro.dalvetec.exml.editor.xmleditor.transform.dita.filters;

import java.net.URL;

/**
 * The ditaval filters.
 */
public interface DitavalFilters {

  /**
   * Returns the filter url.
   */
  URL getFilterURL();
}
