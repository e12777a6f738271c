package ro.dalvetec.exml.editor;

/**
 * The language type.
 */
public class LanguageType {
}
