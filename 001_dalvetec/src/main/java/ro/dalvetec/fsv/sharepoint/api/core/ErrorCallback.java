package ro.dalvetec.fsv.sharepoint.api.core;

/**
 * Told when a SharePoint request fails.
 */
@FunctionalInterface
public interface ErrorCallback {

  /**
   * @param ex Why the request failed.
   */
  void onError(Exception ex);
}
