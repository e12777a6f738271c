package ro.dalvetec.exml.editor;

/**
 * The json editor util.
 */
public interface JsonEditorUtil {
}
