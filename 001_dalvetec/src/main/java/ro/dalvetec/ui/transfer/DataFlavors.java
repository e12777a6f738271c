package ro.dalvetec.ui.transfer;

/**
 * The data flavors.
 */
public enum DataFlavors {
  /**
   * uri list flavor.
   */
  URI_LIST_FLAVOR,
  /**
   * url list.
   */
  URL_LIST;
}
