package ro.dalvetec.exml.version.checker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.version.VersionProvider;

/**
 * Version collector proxy.
 */
@XmlRootElement(name = "versions")
@SkipObfuscate(
    fields = SkipLevel.PRIVATE,
    methods = SkipLevel.PRIVATE,
    classes = SkipLevel.PRIVATE
)
public class ReleasedVersionsCollection {

  /**
   * Current status of the version in respect to majors build from the update site.
   */
  public enum VersionStatus {LATEST_UNPUBLISHED_VERSION, SAME_VERSION, OLDER_VERSION};

  /**
   * Keeps the state of the versions sorting.
   */
  private boolean sortedVersions = false;

  /**
   * Versions list.
   */
  @XmlElement(name="version")
  private final List<ReleasedVersionInfo> releasedVersions = new ArrayList<ReleasedVersionInfo>();

  /**
   * Get the sorted released versions.
   * 
   * @return the sorted released versions.
   */
  public List<ReleasedVersionInfo> getSortedReleasedVersions() {
    // Sort the versions before returning them.
    if (!sortedVersions) {
      // Sorts the list in place once, ascending by version. The flag stops any re-sort, so later
      // changes to the list are not reordered.
      Collections.sort(releasedVersions);
      sortedVersions = true;
    }
    // Returns the backing list itself, so callers that edit entries, such as buildFileUrl, change
    // this collection.
    return releasedVersions;
  }

  /**
   * Get the type of the latest released version with the given major.
   * 
   * @param major The relevant majors for the release types.
   * @return See {@link VersionStatus}.
   * 
   * @throws ro.dalvetec.basic.util.NumberFormatException If a version number cannot be parsed.
   */
  VersionStatus getLatestMajorVersionType(String major) throws ro.dalvetec.basic.util.NumberFormatException {
    // This is also the result when no versions are listed.
    VersionStatus versionType = VersionStatus.LATEST_UNPUBLISHED_VERSION;

    List<ReleasedVersionInfo> availableVersions = getSortedReleasedVersions();
    if (availableVersions.size() > 0) {
      // After the ascending sort, the last entry is the highest published version.
      ReleasedVersionInfo latest = availableVersions.get(availableVersions.size() - 1);
      // A positive result means the newest published entry is above the given major, so it reports
      // OLDER_VERSION. A negative result means the major is not yet published.
      int versionCompareResult = VersionProvider.compareVersions(latest.versionNo, major);
      if (versionCompareResult == 0) {
        versionType = VersionStatus.SAME_VERSION;
      } else if (versionCompareResult > 0) {
        versionType = VersionStatus.OLDER_VERSION;
      } else if (versionCompareResult < 0) {
        versionType = VersionStatus.LATEST_UNPUBLISHED_VERSION;
      }
    }

    return versionType;
  }

  /**
   * Obtain the latest known, officially released version.
   * 
   * @return The release version info. This value is <code>null</code> if no released was found.
   */
  ReleasedVersionInfo getLatestReleasedVersion() {
    // Stays null when the list is empty.
    ReleasedVersionInfo lastReleasedVersion = null;
    List<ReleasedVersionInfo> availableVersions = getSortedReleasedVersions();
    if (availableVersions.size() > 0) {
      lastReleasedVersion = availableVersions.get(availableVersions.size() - 1);
    }
    return lastReleasedVersion;
  }

  /**
   * Get a certain released version.
   * @param version The requested version.
   * @return The released version info or <code>null</code> if no released version was found for the given one.
   */
  ReleasedVersionInfo getReleasedVersion(String version) {
    ReleasedVersionInfo requestedVersion = null;
    for (ReleasedVersionInfo availableVerInfo : getSortedReleasedVersions()) {
      try {
        // Entries whose number fails to parse are skipped. The first match in ascending order is
        // returned.
        if (VersionProvider.compareVersions(version, availableVerInfo.versionNo) == 0) {
          // This is the requested version!
          requestedVersion = availableVerInfo;
          break;
        }
      } catch (ro.dalvetec.basic.util.NumberFormatException ignored) {}
    }
    return requestedVersion;
  }

  /**
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("RelesedVersionsCollection [attributes = {\n");
    for (ReleasedVersionInfo release : releasedVersions) {
      builder.append(" >>    ").append(release).append("\n");
    }
    builder.append("}]");
    return builder.toString();
  }
}
