package ro.dalvetec.exml.editor.xmleditor;

/**
 * The cache base.
 */
public class CacheBase {

  /**
   * Clears the caches.
   */
  protected void clearCaches() {
  }
}
