package ro.dalvetec.exml.workspace.api.standalone.ui.urlpanel;

import java.net.URL;

/**
 * The input url component change listener.
 */
public interface InputUrlComponentChangeListener {
  /**
   * Url modified.
   */
  void urlModified();

  /**
   * Url selected.
   * @param url The url.
   */
  void urlSelected(URL url);
}
