package ro.dalvetec.exml.editor;

/**
 * The editor options support.
 */
public interface EditorOptionsSupport {
}
