package ro.dalvetec.exml.editor.xmleditor;

/**
 * The xmlanchor locator.
 */
public interface XMLAnchorLocator {
}
