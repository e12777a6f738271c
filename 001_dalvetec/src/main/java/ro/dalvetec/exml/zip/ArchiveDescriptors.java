package ro.dalvetec.exml.zip;

/**
 * The archive descriptors.
 */
public enum ArchiveDescriptors {
  /** default descriptors. */
  DEFAULT_DESCRIPTORS,
  ;
}
