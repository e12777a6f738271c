package ro.dalvetec.exml.editor;

/**
 * The editor focus support.
 */
public interface EditorFocusSupport {
}
