package ro.dalvetec.exml.editor;

/**
 * The debuggable editor.
 */
public interface DebuggableEditor {
}
