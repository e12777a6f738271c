package ro.dalvetec.exml.workspace.api.images;

/**
 * The image utilities.
 */
public interface ImageUtilities {
  /**
   * Clear image cache.
   */
  void clearImageCache();
}
