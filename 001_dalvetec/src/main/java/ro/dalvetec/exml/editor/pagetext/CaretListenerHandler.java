package ro.dalvetec.exml.editor.pagetext;

/**
 * The caret listener handler.
 */
public interface CaretListenerHandler {
}
