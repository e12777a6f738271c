package ro.dalvetec.exml.editor;

/**
 * The view mode.
 */
public interface ViewMode {
}
