package ro.dalvetec.ecss.component.editor.heavy;

import ro.dalvetec.exml.view.graphics.Dimension;

/**
 * The sizes the media form controls take when their style sheet gives none.
 */
public class MediaDefaults {
  /** The size of an audio player: a bar of controls. */
  private static final Dimension AUDIO = new Dimension(300, 40);

  /** The size of a video player, 16:9. */
  private static final Dimension VIDEO = new Dimension(480, 270);

  /** The size of the other media controls (a web page). */
  private static final Dimension OTHER = new Dimension(500, 300);

  /**
   * @param type The type of the form control: "audio", "video", "browser"...
   * @return The size it takes when no width and height are given.
   */
  public static Dimension getDefaultDimension(String type) {
    Dimension size = "audio".equals(type) ? AUDIO : "video".equals(type) ? VIDEO : OTHER;
    return new Dimension(size.width, size.height);
  }
}
