package ro.dalvetec.exml.zip;

/**
 * The archive file cleaner.
 */
public class ArchiveFileCleaner {
}
