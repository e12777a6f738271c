package ro.dalvetec.jfx.media;

import java.net.URL;

import ro.dalvetec.jfx.JFXException;
import ro.dalvetec.jfx.JavaFXPlatformStatusProvider;
import ro.dalvetec.jfx.RetinaInfo;

/**
 * Creates the JavaFX media players. The players need JavaFX Media, which this build does not
 * ship: when it is not available the factory refuses and the editors show their fallback.
 */
public final class JFXComponentFactory {

  /** The display settings, set by {@link #initialize(RetinaInfo)}. */
  private static RetinaInfo retinaInfo;

  /**
   * Utility class.
   */
  private JFXComponentFactory() {
  }

  /**
   * @param info The display settings the components are created with.
   */
  public static synchronized void initialize(RetinaInfo info) {
    retinaInfo = info;
  }

  /**
   * @param url The video.
   * @param errorHandler Told when the player fails.
   * @return The player.
   * @throws JFXException No player can be created.
   */
  public static JFXComponent createVideoPlayer(URL url, ErrorHandler errorHandler) throws JFXException {
    return createPlayer(url);
  }

  /**
   * @param url The audio.
   * @param errorHandler Told when the player fails.
   * @return The player.
   * @throws JFXException No player can be created.
   */
  public static JFXComponent createAudioPlayer(URL url, ErrorHandler errorHandler) throws JFXException {
    return createPlayer(url);
  }

  /**
   * @param url The media.
   * @return The player.
   * @throws JFXException No player can be created.
   */
  private static synchronized JFXComponent createPlayer(URL url) throws JFXException {
    JavaFXPlatformStatusProvider.Status status = JavaFXPlatformStatusProvider.getJFXPlatformStatus();
    if (!status.isAvailable()) {
      throw new JFXException("Cannot play " + url + ": " + status.getReason());
    }
    if (retinaInfo == null) {
      throw new JFXException("The media players are not initialized");
    }
    throw new JFXException("Cannot play " + url + ": JavaFX Media is not available");
  }
}
