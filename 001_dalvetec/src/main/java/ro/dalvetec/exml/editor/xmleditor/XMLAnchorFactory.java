package ro.dalvetec.exml.editor.xmleditor;

/**
 * The xmlanchor factory.
 */
public interface XMLAnchorFactory {
}
