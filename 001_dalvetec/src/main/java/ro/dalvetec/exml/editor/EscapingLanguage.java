package ro.dalvetec.exml.editor;

/**
 * The comments of the text the other languages of a page are embedded in: XML comments, whose
 * nested <code>--</code> are escaped.
 */
public class EscapingLanguage extends DefaultLanguageDelimiters {
}
