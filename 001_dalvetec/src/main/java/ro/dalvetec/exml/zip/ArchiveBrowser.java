package ro.dalvetec.exml.zip;

/**
 * The archive browser.
 */
public interface ArchiveBrowser {
}
