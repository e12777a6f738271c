package ro.dalvetec.exml.treeeditor.model;

/**
 * The editor selection.
 */
public interface EditorSelection {
}
