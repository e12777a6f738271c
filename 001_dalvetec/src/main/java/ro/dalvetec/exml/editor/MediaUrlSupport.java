package ro.dalvetec.exml.editor;

import java.net.URL;

/**
 * The media url support.
 */
public interface MediaUrlSupport {

  /**
   * Tells whether embeddable media.
   */
  public static boolean isEmbeddableMedia(String path) {
    return false;
  }

  /**
   * Tells whether supported mime type.
   */
  public static boolean isSupportedMimeType(String path) {
    return false;
  }

  /**
   * Tells whether media url.
   */
  public static boolean isMediaUrl(URL url) {
    return false;
  }
}
