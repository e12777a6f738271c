package ro.dalvetec.exml.editor.xmleditor.prettyprint;

/**
 * The xml chars.
 */
public interface XmlChars {
}
