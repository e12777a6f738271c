package ro.dalvetec.exml.addons;

/**
 * Knows the installed add-ons and those the update sites offer.
 */
public class ExtensionsManager {
}
