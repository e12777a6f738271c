package ro.dalvetec.exml.masterfiles;

import java.net.URL;

/**
 * The master file source.
 */
public interface MasterFileSource {
  /**
   * Get owner system id.
   * @return The owner system id.
   */
  String getOwnerSystemId();

  /**
   * Get resource url.
   * @return The resource url.
   */
  URL getResourceUrl();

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
