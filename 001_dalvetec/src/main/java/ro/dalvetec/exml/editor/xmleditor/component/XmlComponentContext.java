package ro.dalvetec.exml.editor.xmleditor.component;

/**
 * The xml component context.
 */
public interface XmlComponentContext {
}
