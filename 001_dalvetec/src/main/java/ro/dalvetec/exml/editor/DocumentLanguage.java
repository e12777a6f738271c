package ro.dalvetec.exml.editor;

/**
 * The comments of the language of the document: XML comments.
 */
public class DocumentLanguage extends DefaultLanguageDelimiters {
}
