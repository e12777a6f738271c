package ro.dalvetec.exml.editor;

/**
 * The message category.
 */
public interface MessageCategory {
}
