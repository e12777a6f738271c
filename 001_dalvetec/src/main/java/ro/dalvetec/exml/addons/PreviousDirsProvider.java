package ro.dalvetec.exml.addons;

/**
 * Gives the add-on folders of previous versions.
 */
public interface PreviousDirsProvider {
}
