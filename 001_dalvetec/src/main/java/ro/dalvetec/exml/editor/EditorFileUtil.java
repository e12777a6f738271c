package ro.dalvetec.exml.editor;

/**
 * The editor file util.
 */
public interface EditorFileUtil {
}
