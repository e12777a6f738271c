package ro.dalvetec.exml.zip;

import java.util.Locale;

/**
 * Tells the kind of archive a file extension names.
 */
public class ZipUtil2 {

  /** No instances. */
  private ZipUtil2() {
  }

  /**
   * @param extension A file extension, without the dot; the case does not matter.
   * @return The kind of archive it names, or <code>null</code>.
   */
  public static ArchiveDescriptor getArchiveDescriptor(String extension) {
    if (extension != null) {
      String ext = extension.toLowerCase(Locale.ROOT);
      for (ArchiveDescriptor descriptor : ArchiveDescriptors.DEFAULT_DESCRIPTORS) {
        if (descriptor.getExtensions().contains(ext)) {
          return descriptor;
        }
      }
    }
    return null;
  }

  /**
   * @param extension A file extension, without the dot.
   * @return The type of archive it names, or <code>null</code> if it names none.
   */
  public static Integer getArchiveType(String extension) {
    ArchiveDescriptor descriptor = getArchiveDescriptor(extension);
    return descriptor != null ? descriptor.getType() : null;
  }
}
