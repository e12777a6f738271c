package ro.dalvetec.exml.editor;

/**
 * The language delimiters.
 */
public interface LanguageDelimiters {
}
