package ro.dalvetec.exml.addons.manager;

/**
 * Knows the installed add-ons and those the update sites offer.
 */
public class ExtensionManager {
}
