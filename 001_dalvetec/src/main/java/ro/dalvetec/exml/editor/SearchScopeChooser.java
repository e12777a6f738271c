package ro.dalvetec.exml.editor;

/**
 * The search scope chooser.
 */
public interface SearchScopeChooser {
}
