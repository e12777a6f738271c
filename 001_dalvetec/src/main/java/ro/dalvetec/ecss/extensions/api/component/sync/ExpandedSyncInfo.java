package ro.dalvetec.ecss.extensions.api.component.sync;

import java.io.Serializable;
import java.net.URL;

/**
 * What was kept of a synchronized archive of resources: where it came from, its timestamp and
 * length when it was downloaded, and the names of the resources unpacked from it.
 */
public class ExpandedSyncInfo implements Serializable {
  /** The serial version. */
  private static final long serialVersionUID = 1L;

  /** Where the archive came from. */
  private final URL remoteZIPURL;

  /** The names of the resources unpacked from the archive. */
  private final String[] resourceNames;

  /** The timestamp of the archive when it was downloaded. */
  private final long remoteZIPTimestamp;

  /** The length of the archive when it was downloaded. */
  private final int remoteZIPContentLength;

  /**
   * Constructor.
   *
   * @param remoteZIPURL Where the archive came from.
   * @param resourceNames The names of the resources unpacked from the archive.
   * @param remoteZIPTimestamp The timestamp of the archive when it was downloaded.
   * @param remoteZIPContentLength The length of the archive when it was downloaded.
   */
  public ExpandedSyncInfo(URL remoteZIPURL, String[] resourceNames, long remoteZIPTimestamp,
      int remoteZIPContentLength) {
    this.remoteZIPURL = remoteZIPURL;
    this.resourceNames = resourceNames;
    this.remoteZIPTimestamp = remoteZIPTimestamp;
    this.remoteZIPContentLength = remoteZIPContentLength;
  }

  /**
   * @return The length of the archive when it was downloaded.
   */
  public int getRemoteZIPContentLength() {
    return remoteZIPContentLength;
  }

  /**
   * @return The timestamp of the archive when it was downloaded.
   */
  public long getRemoteZIPTimestamp() {
    return remoteZIPTimestamp;
  }

  /**
   * @return Where the archive came from.
   */
  public URL getRemoteZIPURL() {
    return remoteZIPURL;
  }

  /**
   * @return The names of the resources unpacked from the archive.
   */
  public String[] getResourceNames() {
    return resourceNames;
  }
}
