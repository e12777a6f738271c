package ro.dalvetec.exml.editor;

/**
 * The file types.
 */
public interface FileTypes {
}
