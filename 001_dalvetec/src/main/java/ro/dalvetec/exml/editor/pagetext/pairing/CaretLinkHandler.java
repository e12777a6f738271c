package ro.dalvetec.exml.editor.pagetext.pairing;

/**
 * The caret link handler.
 */
public interface CaretLinkHandler {
}
