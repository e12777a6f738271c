package ro.dalvetec.jfx.media;

/**
 * Told when a media component fails.
 */
public interface ErrorHandler {

  /**
   * @param message What failed.
   */
  void error(String message);
}
