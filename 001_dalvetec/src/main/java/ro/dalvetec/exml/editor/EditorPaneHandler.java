package ro.dalvetec.exml.editor;

/**
 * The editor pane handler.
 */
public class EditorPaneHandler {
}
