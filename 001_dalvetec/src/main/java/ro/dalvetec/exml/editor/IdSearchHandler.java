package ro.dalvetec.exml.editor;

/**
 * The id search handler.
 */
public interface IdSearchHandler {
}
