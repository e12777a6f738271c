package ro.dalvetec.exml.masterfiles;

/**
 * The master files source.
 */
public interface MasterFilesSource {
  /**
   * Get system id.
   * @return The system id.
   */
  String getSystemId();

  /**
   * Get master system id.
   * @return The master system id.
   */
  String getMasterSystemId();

  /**
   * Master files changed.
   */
  void masterFilesChanged();

  /**
   * Dispose.
   */
  void dispose();

  /**
   * Get content type.
   * @return The content type.
   */
  String getContentType();
}
