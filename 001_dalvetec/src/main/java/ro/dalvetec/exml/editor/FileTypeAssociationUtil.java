package ro.dalvetec.exml.editor;

/**
 * The file type association util.
 */
public interface FileTypeAssociationUtil {
}
