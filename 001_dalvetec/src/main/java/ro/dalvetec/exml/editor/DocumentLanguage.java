package ro.dalvetec.exml.editor;

/**
 * The document language.
 */
public class DocumentLanguage {
}
