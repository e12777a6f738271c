package ro.dalvetec.exml.editor;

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
}
