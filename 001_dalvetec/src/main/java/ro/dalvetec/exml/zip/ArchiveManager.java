package ro.dalvetec.exml.zip;

/**
 * The archive manager.
 */
public class ArchiveManager {
}
