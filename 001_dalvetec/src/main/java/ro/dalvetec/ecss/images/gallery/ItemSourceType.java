package ro.dalvetec.ecss.images.gallery;

/**
 * GalleryItem equality and the type sort in GalleryListModel both depend on this value.
 */
public enum ItemSourceType {
  /**
   * The URL is a dita key-definition.
   */
  TYPE_KEY,
  /**
   * The content is a URL.
   */
  TYPE_URL
}
