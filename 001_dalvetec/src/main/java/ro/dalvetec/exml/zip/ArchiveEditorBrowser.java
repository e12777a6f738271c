package ro.dalvetec.exml.zip;

/**
 * The archive editor browser.
 */
public interface ArchiveEditorBrowser {
}
