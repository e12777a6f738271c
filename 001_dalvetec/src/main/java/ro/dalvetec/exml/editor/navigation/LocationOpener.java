package ro.dalvetec.exml.editor.navigation;

/**
 * Opens a document and shows a place of it, for the navigation between the problems.
 */
public interface LocationOpener extends ro.dalvetec.exml.editor.location.LocationOpener {
}
