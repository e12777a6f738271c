package ro.dalvetec.exml.addons.ui;

/**
 * Handles the requests to install, update and manage add-ons.
 */
public class AddonManager {
}
