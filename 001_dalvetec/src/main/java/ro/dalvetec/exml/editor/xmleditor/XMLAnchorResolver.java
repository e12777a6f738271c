package ro.dalvetec.exml.editor.xmleditor;

/**
 * The xmlanchor resolver.
 */
public interface XMLAnchorResolver {
}
