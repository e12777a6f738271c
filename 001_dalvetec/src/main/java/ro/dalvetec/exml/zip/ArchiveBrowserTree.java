package ro.dalvetec.exml.zip;

/**
 * The archive browser tree.
 */
public interface ArchiveBrowserTree {
}
