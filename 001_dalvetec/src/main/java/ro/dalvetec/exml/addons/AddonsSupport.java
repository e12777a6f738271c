package ro.dalvetec.exml.addons;

/**
 * Add-on support.
 */
public final class AddonsSupport {
}
