package ro.dalvetec.exml.zip;

/**
 * The archive descriptor.
 */
public interface ArchiveDescriptor {
}
