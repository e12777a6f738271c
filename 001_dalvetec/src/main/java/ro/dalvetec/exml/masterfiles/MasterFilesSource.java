package ro.dalvetec.exml.masterfiles;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * A source of master files that a view registers for its current document: the master files
 * service refreshes it through the {@link MasterFileSource} members, which this form answers from
 * its document and master document.
 */
public interface MasterFilesSource extends MasterFileSource {
  /**
   * Get system id.
   * @return The system id of the document, <code>null</code> for none.
   */
  @Override
  String getSystemId();

  /**
   * Get master system id.
   * @return The system id of the master document, <code>null</code> for none.
   */
  String getMasterSystemId();

  /**
   * The master files of the document changed.
   */
  void masterFilesChanged();

  /**
   * The source is no longer used.
   */
  void dispose();

  /**
   * Get content type.
   * @return The content type of the document, <code>null</code> for none.
   */
  String getContentType();

  /**
   * @return The master document's system id.
   */
  @Override
  default String getOwnerSystemId() {
    return getMasterSystemId();
  }

  /**
   * @return The location of the document, <code>null</code> when it has none or it is no URL.
   */
  @Override
  default URL getResourceUrl() {
    String systemId = getSystemId();
    if (systemId != null) {
      try {
        return new URL(systemId);
      } catch (MalformedURLException e) {
        // Not a location.
      }
    }
    return null;
  }

  /**
   * Tells the source its master files changed.
   */
  @Override
  default void refresh() {
    masterFilesChanged();
  }

  /**
   * Tells the source its master files changed, as the documents it depends on changed.
   */
  @Override
  default void refreshDependencies() {
    masterFilesChanged();
  }
}
