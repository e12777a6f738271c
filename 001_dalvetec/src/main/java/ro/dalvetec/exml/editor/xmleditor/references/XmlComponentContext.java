package ro.dalvetec.exml.editor.xmleditor.references;

/**
 * The xml component context.
 */
public interface XmlComponentContext {
}
