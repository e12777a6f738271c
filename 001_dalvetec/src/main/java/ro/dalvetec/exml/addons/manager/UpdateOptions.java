package ro.dalvetec.exml.addons.manager;

/**
 * How the update sites are read: the sites are fetched one after the other, and a site that
 * cannot be read is skipped.
 */
public class UpdateOptions {
}
