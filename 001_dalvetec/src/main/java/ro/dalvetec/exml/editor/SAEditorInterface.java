package ro.dalvetec.exml.editor;

/**
 * The saeditor interface.
 */
public interface SAEditorInterface {
}
