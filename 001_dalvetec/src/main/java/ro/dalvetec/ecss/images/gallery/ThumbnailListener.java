package ro.dalvetec.ecss.images.gallery;

import java.net.URL;

/**
 * This listens to a ThumbnailProvider. 
 */
public interface ThumbnailListener {
  /**
   * A value has become available or or changed for an URL.
   * 
   * @param url The URL for which the value has changed.
   */
  void onUrlChanged(URL url);
}
