package ro.dalvetec.exml.editor;

/**
 * The mime type util.
 */
public interface MimeTypeUtil {
}
