package ro.dalvetec.exml.addons;

/**
 * Runs the add-on operations pending from the last session.
 */
public class ExtensionsSynchronizer {
}
