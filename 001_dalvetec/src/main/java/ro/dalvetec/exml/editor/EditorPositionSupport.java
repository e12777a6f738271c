package ro.dalvetec.exml.editor;

/**
 * The editor position support.
 */
public interface EditorPositionSupport {
}
