package ro.dalvetec.exml.workspace.api.componentscollector;

/**
 * The inamespace info.
 */
public interface INamespaceInfo {
  /**
   * Get prefix.
   * @return The prefix.
   */
  String getPrefix();

  /**
   * Get uri.
   * @return The uri.
   */
  String getURI();
}
