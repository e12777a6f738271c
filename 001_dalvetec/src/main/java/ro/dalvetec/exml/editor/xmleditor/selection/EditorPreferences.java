package ro.dalvetec.exml.editor.xmleditor.selection;

/**
 * The editor preferences.
 */
public interface EditorPreferences {
}
