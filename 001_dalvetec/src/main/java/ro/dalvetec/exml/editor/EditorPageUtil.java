package ro.dalvetec.exml.editor;

/**
 * The editor page util.
 */
public interface EditorPageUtil {
}
