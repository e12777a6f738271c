package ro.dalvetec.exml.editor.xmleditor;

/**
 * The text anchor support.
 */
public interface TextAnchorSupport {
}
