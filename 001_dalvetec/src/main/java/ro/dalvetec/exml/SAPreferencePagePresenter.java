package ro.dalvetec.exml;

/**
 * Shows a page of the preferences in the standalone application.
 */
public class SAPreferencePagePresenter implements PreferencePagePresenter {
}
