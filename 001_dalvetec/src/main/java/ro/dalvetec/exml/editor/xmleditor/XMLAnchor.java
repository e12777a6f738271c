package ro.dalvetec.exml.editor.xmleditor;

/**
 * The xmlanchor.
 */
public class XMLAnchor {
}
