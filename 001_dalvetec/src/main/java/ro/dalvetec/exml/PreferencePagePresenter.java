package ro.dalvetec.exml;

/**
 * Shows a page of the preferences.
 */
public interface PreferencePagePresenter {
}
