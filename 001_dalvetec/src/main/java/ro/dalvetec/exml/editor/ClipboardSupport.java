package ro.dalvetec.exml.editor;

/**
 * The clipboard support.
 */
public interface ClipboardSupport {
}
