package ro.dalvetec.exml.editor.xmleditor;

/**
 * The xmlresources scope po values.
 */
public enum XMLResourcesScopePO {
}
