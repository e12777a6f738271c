package ro.dalvetec.exml.editor;

/**
 * The editor view support.
 */
public interface EditorViewSupport {
}
