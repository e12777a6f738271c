package ro.dalvetec.exml.editor;

/**
 * The clipboard util.
 */
public interface ClipboardUtil {
}
