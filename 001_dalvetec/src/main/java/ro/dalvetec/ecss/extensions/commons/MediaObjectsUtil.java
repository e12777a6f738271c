package ro.dalvetec.ecss.extensions.commons;

import java.net.URL;

/**
 * The media objects util.
 */
public class MediaObjectsUtil {
  /** The allowed media extensions. */
  public static final int ALLOWED_MEDIA_EXTENSIONS = 0;

  /**
   * Contains extension.
   */
  public static boolean containsExtension(String text, int value) {
    return false;
  }

  /**
   * Has audio format.
   */
  public static boolean hasAudioFormat(String text) {
    return false;
  }

  /**
   * Has video format.
   */
  public static boolean hasVideoFormat(String text) {
    return false;
  }

  /**
   * Tells if audio reference.
   */
  public static int isAudioReference(String text) {
    return 0;
  }

  /**
   * Tells if media reference.
   */
  public static boolean isMediaReference(URL uRL) {
    return false;
  }

  /**
   * Tells if recognized as media.
   */
  public static boolean isRecognizedAsMedia(String text) {
    return false;
  }

  /**
   * Tells if video reference.
   */
  public static int isVideoReference(String text) {
    return 0;
  }
}
