package ro.dalvetec.exml.addons;

/**
 * An add-on, as its descriptor describes it.
 */
public class ExtensionInfo {
}
