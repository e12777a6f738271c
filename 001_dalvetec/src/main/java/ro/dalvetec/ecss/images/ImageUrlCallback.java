package ro.dalvetec.ecss.images;

import java.net.URL;

/**
 * Callback notified with the URL to which a loaded image is associated.
 */
public interface ImageUrlCallback {
  /**
   * Set the URL to which the loaded image should be associated to.
   * @param url The URL the loaded image should be associated to.
   */
  void onUrlChange(URL url);
}
