package ro.dalvetec.exml.plugin;

/**
 * Thrown when the licence does not cover a plug-in.
 */
public class PluginLicensingException extends Exception {
}
