package ro.dalvetec.exml.editor.xmleditor.prettyprint;

/**
 * The whitespace.
 */
public interface Whitespace {
}
