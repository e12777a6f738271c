package ro.dalvetec.diff.ui;

import java.net.URL;

/**
 * Asked to open a location that the user activated in a compared document.
 */
public interface URLOpenerListener {

  /**
   * @param url The location to open.
   */
  void openURL(URL url);
}
