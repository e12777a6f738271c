package ro.dalvetec.exml.addons;

/**
 * Where add-ons are installed.
 */
public class ExtensionStorage {
}
