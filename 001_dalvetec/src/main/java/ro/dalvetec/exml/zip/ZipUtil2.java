package ro.dalvetec.exml.zip;

/**
 * The zip util2.
 */
public class ZipUtil2 {
  /**
   * Get archive descriptor.
   * @param extension The extension.
   * @return The archive descriptor.
   */
  public static ArchiveDescriptor getArchiveDescriptor(String extension) {
    // W6 TODO
    return null;
  }
  /**
   * Get archive type.
   * @param text The text.
   * @return The archive type.
   */
  public static boolean getArchiveType(String text) {
    // W6 TODO
    return false;
  }
}
