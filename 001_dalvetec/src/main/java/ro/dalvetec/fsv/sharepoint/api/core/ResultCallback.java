package ro.dalvetec.fsv.sharepoint.api.core;

/**
 * Receives the result of a SharePoint request.
 *
 * @param <T> The type of the result.
 */
@FunctionalInterface
public interface ResultCallback<T> {

  /**
   * @param result The result.
   */
  void onResult(T result);
}
