package ro.dalvetec.fsv.sharepoint.api.core;

/**
 * Keeps the result of a request that was run synchronously.
 *
 * @param <T> The type of the result.
 */
public class ResultHolder<T> implements ResultCallback<T> {

  /** The result, <code>null</code> until one arrives. */
  private volatile T result;

  @Override
  public void onResult(T result) {
    this.result = result;
  }

  /**
   * @return The result, <code>null</code> if none arrived.
   */
  public T getResult() {
    return result;
  }
}
