package ro.dalvetec.exml.editor.xmleditor.components;

/**
 * The xml component context.
 */
public interface XmlComponentContext {
}
