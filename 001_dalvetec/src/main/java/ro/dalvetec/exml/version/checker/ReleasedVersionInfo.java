/*
 * Holds one released version that JAXB fills from the number and build-file attributes. Entries
 * are ordered by version number, which lets a collection sort them so that its last element is the
 * newest.
 */
package ro.dalvetec.exml.version.checker;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.version.VersionProvider;

/**
 * Released versions info container.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@SkipObfuscate(
    fields = SkipLevel.PRIVATE,
    methods = SkipLevel.PRIVATE,
    classes = SkipLevel.PRIVATE
)
public class ReleasedVersionInfo  implements Comparable<ReleasedVersionInfo> {
  /**
   * Version number.
   */
  @XmlAttribute(name = "number", required = true)
  public String versionNo = null;

  /**
   * Build file URL.
   */
  @XmlAttribute(name = "build-file", required = true)
  public String buildFileUrl = null;

  /**
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    return "VersionCheckInfo [versionNo=" + versionNo + ", buildFileUrl=" + buildFileUrl + "]";
  }

  /**
   * Default constructor for pojo.
   */
  protected ReleasedVersionInfo() {
  }

  /**
   * @see java.lang.Comparable#compareTo(java.lang.Object)
   */
  @Override
  public int compareTo(ReleasedVersionInfo arg0) {
    // A null argument, or a version on either side that cannot be parsed, leaves 1, which ranks
    // this entry after the other.
    int value = 1;
    if (arg0 != null){
      try {
        // The sign of compareVersions decides the order directly, so equal version strings give 0.
        value = VersionProvider.compareVersions(versionNo, arg0.versionNo);
      } catch (ro.dalvetec.basic.util.NumberFormatException e) {
        // Don't do anything...
      }
    }
    return value;
  }
}
