package ro.dalvetec.fsv.sharepoint.api.core;

import ro.dalvetec.fsv.sharepoint.api.rest.SharePointContext;

/**
 * The SharePoint connection of the editor: one context runs all its requests.
 */
public final class SharePointApi extends SharePointContext {

  /** The single instance. */
  private static final SharePointApi INSTANCE = new SharePointApi();

  /**
   * Singleton.
   */
  private SharePointApi() {
  }

  /**
   * @return The single instance.
   */
  public static SharePointApi getInstance() {
    return INSTANCE;
  }
}
