package ro.dalvetec.exml.addons.ui;

/**
 * Refreshes the add-ons.
 */
public class AddonsRefresher {
}
