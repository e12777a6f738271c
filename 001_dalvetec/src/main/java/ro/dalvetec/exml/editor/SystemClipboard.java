package ro.dalvetec.exml.editor;

/**
 * The system clipboard.
 */
public interface SystemClipboard {
}
