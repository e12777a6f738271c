package ro.dalvetec.exml.editor;

/**
 * The escaping language.
 */
public class EscapingLanguage {
}
