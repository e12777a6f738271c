package ro.dalvetec.exml.controllers.findresource.dialog;

/**
 * The resource item.
 */
public interface ResourceItem {
  /**
   * Get url string.
   * @return The url string.
   */
  String getUrlString();
}
