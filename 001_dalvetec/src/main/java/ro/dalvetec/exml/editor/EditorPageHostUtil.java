package ro.dalvetec.exml.editor;

/**
 * The editor page host util.
 */
public interface EditorPageHostUtil {
}
