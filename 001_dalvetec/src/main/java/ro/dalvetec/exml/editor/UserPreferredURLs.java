package ro.dalvetec.exml.editor;

/**
 * The user preferred urls.
 */
public class UserPreferredURLs {
}
