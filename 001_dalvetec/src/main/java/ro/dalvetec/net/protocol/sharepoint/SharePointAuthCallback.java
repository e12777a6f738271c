package ro.dalvetec.net.protocol.sharepoint;

/**
 * Authentication callback to show auth prompts
 */
public interface SharePointAuthCallback {
  /**
   * Authorization required
   */
  void onAuthRequired();
}
