package ro.dalvetec.exml.zip;

/**
 * The archive descriptor.
 */
public interface ArchiveDescriptor {
  /**
   * Get type.
   * @return The type.
   */
  int getType();
}
