package ro.dalvetec.exml.editor.xmleditor.schema;

/**
 * The xml module entry.
 */
public interface XmlModuleEntry {
}
