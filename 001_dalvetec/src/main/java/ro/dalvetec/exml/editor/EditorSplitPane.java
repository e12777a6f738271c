package ro.dalvetec.exml.editor;

/**
 * The editor split pane.
 */
public interface EditorSplitPane {
}
