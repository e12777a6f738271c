package ro.dalvetec.exml.addons;

/**
 * Add-on checks.
 */
public final class AddonChecker {
}
