package ro.dalvetec.exml.addons;

/**
 * Add-on settings.
 */
public final class Addons {
}
