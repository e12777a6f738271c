package ro.dalvetec.ecss.images.gallery.view;

/**
 * The kind of media a gallery item refers to, based on its URL.
 */
public enum MediaType2 {
  /**
   * Audio file.
   */
  AUDIO_FILE,
  /**
   * Video file.
   */
  VIDEO_FILE,
  /**
   * Media recognized from the URL host.
   */
  EMBEDDED_FILE,
  /**
   * Image file.
   */
  IMAGE_FILE,
  /**
   * Any other file.
   */
  OTHERS
}
