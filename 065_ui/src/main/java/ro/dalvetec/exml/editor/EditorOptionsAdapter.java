package ro.dalvetec.exml.editor;

/**
 * The editor options adapter.
 */
public class EditorOptionsAdapter {
}
