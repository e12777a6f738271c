package ro.dalvetec.exml.masterfiles;

/**
 * The master file source.
 */
public interface MasterFileSource {
  /**
   * Get owner system id.
   * @return The owner system id.
   */
  Object getOwnerSystemId(); /*W6?*/

  /**
   * Get resource url.
   * @return The resource url.
   */
  Object getResourceUrl(); /*W6?*/

  /**
   * Refresh.
   */
  void refresh();

  /**
   * Get system id.
   * @return The system id.
   */
  String getSystemId();

  /**
   * Refresh dependencies.
   */
  void refreshDependencies();
}
