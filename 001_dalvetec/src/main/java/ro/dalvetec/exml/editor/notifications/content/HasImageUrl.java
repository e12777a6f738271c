package ro.dalvetec.exml.editor.notifications.content;

/**
 * Feed content shown with an image.
 */
public interface HasImageUrl {

  /**
   * @return The URL of the image, or <code>null</code>.
   */
  String getImageURLAsString();
}
