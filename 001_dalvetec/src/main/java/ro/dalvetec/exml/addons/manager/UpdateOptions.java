package ro.dalvetec.exml.addons.manager;

/**
 * Add-on update options.
 */
public class UpdateOptions {
}
