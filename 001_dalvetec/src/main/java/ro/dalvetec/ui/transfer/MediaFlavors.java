package ro.dalvetec.ui.transfer;

/**
 * The media flavors.
 */
public enum MediaFlavors {
  /**
   * key flavor.
   */
  KEY_FLAVOR,
  /**
   * url flavor.
   */
  URL_FLAVOR;
}
