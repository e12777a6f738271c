package ro.dalvetec.exml.editor;

/**
 * The editor util.
 */
public interface EditorUtil {
}
