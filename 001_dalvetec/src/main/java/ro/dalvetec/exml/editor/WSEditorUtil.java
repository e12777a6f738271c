package ro.dalvetec.exml.editor;

/**
 * The wseditor util.
 */
public interface WSEditorUtil {
}
