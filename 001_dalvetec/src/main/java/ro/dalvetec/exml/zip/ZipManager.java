package ro.dalvetec.exml.zip;

/**
 * The zip manager.
 */
public interface ZipManager {
}
