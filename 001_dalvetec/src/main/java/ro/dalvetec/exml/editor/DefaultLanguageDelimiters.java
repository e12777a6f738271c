package ro.dalvetec.exml.editor;

/**
 * The default language delimiters.
 */
public class DefaultLanguageDelimiters {
}
