package ro.dalvetec.fsv.sharepoint.api.core;

/**
 * The result of a request that answers with no content.
 */
public final class EmptyResponse {

  /** The single instance. */
  private static final EmptyResponse INSTANCE = new EmptyResponse();

  /**
   * Single instance.
   */
  private EmptyResponse() {
  }

  /**
   * @return The empty response.
   */
  public static EmptyResponse instance() {
    return INSTANCE;
  }
}
