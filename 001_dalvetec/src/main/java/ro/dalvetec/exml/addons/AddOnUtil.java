package ro.dalvetec.exml.addons;

/**
 * Add-on helpers.
 */
public final class AddOnUtil {
}
