package ro.dalvetec.exml.zip;

/**
 * The archive tree.
 */
public interface ArchiveTree {
}
